// Stand-in for the short-video service (every LiveSdkApi endpoint) on 127.0.0.1: users, videos and the rest seeded from stubs/data/video-seed.json, logins, likes, follows, comments, barrages and reports kept and shown in later answers.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Answers in the HttpResult envelope (code 1000 is success); code 401 for a missing or unknown token. */
public class VideoServer {
    public static final String SEED = "stubs/data/video-seed.json";
    /** Videos in one feed answer. */
    public static final int FEED_PAGE = 3;

    private final HttpServer server;
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> videos = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Set<String> likes = new HashSet<>();
    private final Set<String> follows = new HashSet<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> barrages = new ArrayList<>();
    private final Map<String, Integer> feedCursors = new HashMap<>();
    private JsonObject reasons;
    private long nextCommentId;
    /** Reports and play-status reports as received, each with the reporting user's "userId". */
    public final List<JsonObject> reports = new ArrayList<>();
    public final List<JsonObject> statuses = new ArrayList<>();

    private static VideoServer shared;

    /** One server for the whole run: the client keeps the first address it is given. */
    public static synchronized VideoServer shared() throws IOException {
        if (shared == null) {
            shared = new VideoServer();
        }
        return shared;
    }

    public VideoServer() throws IOException {
        JsonObject seed;
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("userId").getAsLong(), user.getAsJsonObject());
        }
        for (JsonElement video : seed.getAsJsonArray("videos")) {
            videos.put(video.getAsJsonObject().get("videoId").getAsLong(), video.getAsJsonObject());
        }
        for (JsonElement follow : seed.getAsJsonArray("follows")) {
            follows.add(follow.getAsJsonArray().get(0).getAsLong() + ":" + follow.getAsJsonArray().get(1).getAsLong());
        }
        for (JsonElement comment : seed.getAsJsonArray("comments")) {
            JsonObject c = comment.getAsJsonObject();
            c.addProperty("createTime", System.currentTimeMillis() - 3_600_000L);
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, c.get("commentId").getAsLong());
        }
        for (JsonElement barrage : seed.getAsJsonArray("barrages")) {
            barrages.add(barrage.getAsJsonObject());
        }
        reasons = seed.getAsJsonObject("reasons");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/", this::api);
        server.createContext("/media/", this::media);
        server.createContext("/image/", exchange -> send(exchange, 200, "image/png", png(exchange.getRequestURI().getPath().hashCode())));
        server.start();
    }

    /** The base address to give the client's video setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body = new JsonObject();
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonElement parsed = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            body = parsed.isJsonObject() ? parsed.getAsJsonObject() : body;
        }
        JsonObject answer;
        if (path.equals("/app/sjSms/sendSmsCode")) {
            answer = byPhone(body.get("phone").getAsString()) != null ? ok(null) : fail(2001011, "该手机号未注册");
        } else if (path.equals("/app/auth/login")) {
            answer = login(body);
        } else {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Long me = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
            answer = me == null ? fail(401, "请先登录") : call(path, query, body, me, auth);
        }
        answer.addProperty("now", System.currentTimeMillis());
        send(exchange, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject login(JsonObject body) {
        String code = body.get("code").getAsString();
        JsonObject user = null;
        if (body.get("loginType").getAsInt() == 5) {
            for (JsonObject u : users.values()) {
                if (u.get("account").getAsString().equals(code)) {
                    user = u;
                }
            }
            if (user == null) {
                return fail(2001005, "账号不存在");
            }
        } else {
            user = byPhone(body.get("phone").getAsString());
            if (user == null || !user.get("password").getAsString().equals(code)) {
                return fail(2001019, "验证码错误");
            }
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("userId").getAsLong());
        JsonObject info = author(user.get("userId").getAsLong());
        info.addProperty("phone", user.get("phone").getAsString());
        info.addProperty("accessToken", token);
        return ok(info);
    }

    private JsonObject call(String path, Map<String, String> q, JsonObject body, long me, String token) {
        switch (path) {
            case "/app/video/feed": {
                List<JsonElement> order = new ArrayList<>();
                List<Long> ids = new ArrayList<>(videos.keySet());
                String start = q.get("videoId");
                int first = start == null || start.isEmpty() ? -1 : ids.indexOf(Long.parseLong(start));
                for (int i = 0; i < ids.size(); i++) {
                    order.add(video(ids.get((Math.max(first, 0) + i) % ids.size()), me));
                }
                String cursor = token + "|" + start;
                int offset = feedCursors.getOrDefault(cursor, 0);
                JsonArray page = new JsonArray();
                for (int i = offset; i < Math.min(order.size(), offset + FEED_PAGE); i++) {
                    page.add(order.get(i));
                }
                feedCursors.put(cursor, offset + page.size());
                JsonObject total = new JsonObject();
                total.add("videos", page);
                return ok(total);
            }
            case "/app/video/status":
                body.addProperty("userId", me);
                statuses.add(body);
                return ok(null);
            case "/app/video/digg":
                toggle(likes, me + ":" + body.get("videoId").getAsLong(), body.get("diggType").getAsBoolean());
                return ok(null);
            case "/app/user/attention":
                toggle(follows, me + ":" + body.get("attentionUserId").getAsLong(), body.get("attentionType").getAsInt() == 1);
                return ok(null);
            case "/app/video/following/list": {
                List<JsonElement> list = new ArrayList<>();
                for (long userId : users.keySet()) {
                    if (follows.contains(me + ":" + userId)) {
                        JsonObject user = author(userId);
                        user.addProperty("focus", true);
                        list.add(user);
                    }
                }
                return page(list, q);
            }
            case "/app/video/post":
            case "/app/video/favorite": {
                long viewUserId = Long.parseLong(q.get("viewUserId"));
                List<JsonElement> list = new ArrayList<>();
                for (long videoId : videos.keySet()) {
                    if (path.endsWith("post") ? videos.get(videoId).get("authorId").getAsLong() == viewUserId : favorite(viewUserId, videoId)) {
                        list.add(video(videoId, me));
                    }
                }
                return page(list, q);
            }
            case "/app/video/profile": {
                long viewUserId = Long.parseLong(q.get("viewUserId"));
                if (!users.containsKey(viewUserId)) {
                    return fail(2001005, "用户不存在");
                }
                JsonObject profile = author(viewUserId);
                profile.addProperty("favorites", users.get(viewUserId).getAsJsonArray("favorites").size());
                int posts = 0;
                for (JsonObject video : videos.values()) {
                    posts += video.get("authorId").getAsLong() == viewUserId ? 1 : 0;
                }
                profile.addProperty("posts", posts);
                return ok(profile);
            }
            case "/app/video/comment/list":
            case "/app/video/comment/list/reply": {
                long videoId = Long.parseLong(q.get("videoId"));
                long parent = path.endsWith("reply") ? Long.parseLong(q.get("commentId")) : 0;
                List<JsonElement> list = new ArrayList<>();
                for (int i = comments.size() - 1; i >= 0; i--) {
                    JsonObject c = comments.get(i);
                    if (c.get("videoId").getAsLong() == videoId && c.get("replyId").getAsLong() == parent) {
                        list.add(comment(c, me));
                    }
                }
                return page(list, q);
            }
            case "/app/video/comment/publish": {
                long videoId = body.get("videoId").getAsLong();
                if (!videos.containsKey(videoId)) {
                    return fail(2002005, "视频不存在");
                }
                JsonObject c = new JsonObject();
                c.addProperty("commentId", ++nextCommentId);
                c.addProperty("videoId", videoId);
                c.addProperty("userId", me);
                c.addProperty("text", body.get("text").getAsString());
                c.addProperty("replyId", body.has("replyId") ? body.get("replyId").getAsLong() : 0);
                if (body.has("replyToReplyId")) {
                    c.addProperty("replyToReplyId", body.get("replyToReplyId").getAsLong());
                }
                c.addProperty("createTime", System.currentTimeMillis());
                comments.add(c);
                return ok(comment(c, me));
            }
            case "/app/video/comment/digg": {
                String key = me + ":c" + body.get("commentId").getAsLong();
                boolean on = body.get("diggType").getAsBoolean();
                if (likes.contains(key) == on) {
                    return fail(2003015, on ? "已经赞过了" : "还没有赞过");
                }
                toggle(likes, key, on);
                return ok(null);
            }
            case "/app/feedback/reasons":
                return ok(reasons.get(q.get("type")));
            case "/app/feedback/report":
                body.addProperty("userId", me);
                reports.add(body);
                return ok(null);
            case "/app/video/dm/list": {
                long videoId = Long.parseLong(q.get("videoId"));
                int segment = Integer.parseInt(q.get("segmentIndex"));
                JsonArray list = new JsonArray();
                for (JsonObject barrage : barrages) {
                    int second = barrage.get("showTime").getAsInt() / 1000;
                    if (barrage.get("videoId").getAsLong() == videoId && second / 300 + 1 == segment) {
                        list.add(barrage);
                    }
                }
                return ok(list);
            }
            case "/app/video/dm/post": {
                JsonObject barrage = body.deepCopy();
                barrage.addProperty("showTime", body.get("progress").getAsInt());
                barrages.add(barrage);
                return ok(null);
            }
            default:
                return fail(404, "no such call: " + path);
        }
    }

    private JsonObject video(long videoId, long me) {
        JsonObject seed = videos.get(videoId);
        JsonObject info = new JsonObject();
        info.addProperty("videoId", videoId);
        for (String key : new String[]{"width", "height", "duration", "title"}) {
            info.add(key, seed.get(key));
        }
        info.addProperty("diggCount", seed.get("diggCount").getAsInt() + count(likes, ":" + videoId));
        int commentNum = 0;
        for (JsonObject c : comments) {
            commentNum += c.get("videoId").getAsLong() == videoId ? 1 : 0;
        }
        info.addProperty("commentNum", commentNum);
        info.addProperty("background", url() + "/image/cover" + videoId + ".png");
        info.addProperty("url", url() + "/media/" + videoId + "." + seed.get("media").getAsString());
        JsonObject row = new JsonObject();
        row.addProperty("type", 1);
        row.add("videoInfo", info);
        long authorId = seed.get("authorId").getAsLong();
        row.add("author", author(authorId));
        row.addProperty("focused", follows.contains(me + ":" + authorId));
        row.addProperty("userDigg", likes.contains(me + ":" + videoId));
        JsonObject topic = new JsonObject();
        topic.add("topicName", seed.get("topic"));
        row.add("topic", topic);
        return row;
    }

    private JsonObject comment(JsonObject c, long me) {
        JsonObject row = c.deepCopy();
        long commentId = c.get("commentId").getAsLong();
        row.add("user", author(c.get("userId").getAsLong()));
        row.addProperty("diggCount", count(likes, ":c" + commentId));
        row.addProperty("userDigged", likes.contains(me + ":c" + commentId));
        int replies = 0;
        for (JsonObject other : comments) {
            replies += other.get("replyId").getAsLong() == commentId ? 1 : 0;
            if (c.has("replyToReplyId") && other.get("commentId").getAsLong() == c.get("replyToReplyId").getAsLong()) {
                row.addProperty("replyToNick", users.get(other.get("userId").getAsLong()).get("nick").getAsString());
            }
        }
        row.addProperty("replyCommentTotal", replies);
        return row;
    }

    private JsonObject author(long userId) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.add("nick", users.get(userId).get("nick"));
        user.addProperty("avatar", url() + "/image/avatar" + userId + ".png");
        return user;
    }

    private boolean favorite(long userId, long videoId) {
        for (JsonElement id : users.get(userId).getAsJsonArray("favorites")) {
            if (id.getAsLong() == videoId) {
                return true;
            }
        }
        return false;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (user.get("phone").getAsString().equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private static void toggle(Set<String> set, String key, boolean on) {
        if (on) {
            set.add(key);
        } else {
            set.remove(key);
        }
    }

    private static int count(Set<String> set, String suffix) {
        int n = 0;
        for (String key : set) {
            n += key.endsWith(suffix) && key.indexOf(':') == key.length() - suffix.length() ? 1 : 0;
        }
        return n;
    }

    private static JsonObject page(List<JsonElement> all, Map<String, String> q) {
        int offset = Integer.parseInt(q.get("offset"));
        int end = Math.min(all.size(), offset + Integer.parseInt(q.get("limit")));
        JsonArray list = new JsonArray();
        for (int i = offset; i < end; i++) {
            list.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        result.addProperty("hasMore", end < all.size());
        result.addProperty("offset", Math.max(end, offset));
        result.addProperty("total", all.size());
        return ok(result);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1000);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    /** An MP4 header (ftyp, moov with mvhd) or an HLS playlist of 10-second segments, as long as the video. */
    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        JsonObject video;
        synchronized (this) {
            video = videos.get(Long.parseLong(name.substring(0, name.indexOf('.'))));
        }
        int duration = video.get("duration").getAsInt();
        if (name.endsWith(".m3u8")) {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
            for (int ms = 0; ms < duration; ms += 10000) {
                playlist.append(String.format("#EXTINF:%.3f,\nsegment%d.ts\n", Math.min(10000, duration - ms) / 1000.0, ms / 10000));
            }
            send(exchange, 200, "application/vnd.apple.mpegurl", playlist.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeInt(8 + 8 + 20);
        out.writeBytes("moov");
        out.writeInt(8 + 20);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1000);
        out.writeInt(duration);
        send(exchange, 200, "video/mp4", bytes.toByteArray());
    }

    /** A 32x32 image of one colour taken from seed. */
    private static byte[] png(int seed) throws IOException {
        byte[] rows = new byte[32 * (1 + 32 * 3)];
        for (int i = 0; i < rows.length; i++) {
            int channel = i % 97 == 0 ? -1 : (i % 97 - 1) % 3;
            rows[i] = (byte) (channel < 0 ? 0 : 64 + ((seed >> (channel * 8)) & 0x7f));
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] packed = new byte[rows.length + 64];
        int size = deflater.deflate(packed);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0}, 13);
        chunk(out, "IDAT", packed, size);
        chunk(out, "IEND", new byte[0], 0);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data, int length) throws IOException {
        out.writeInt(length);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data, 0, length);
        out.writeBytes(type);
        out.write(data, 0, length);
        out.writeInt((int) crc.getValue());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
