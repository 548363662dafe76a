// Stand-in for the live-room API and its stream host, on 127.0.0.1: room data, the viewer call and the line table, answered from the rooms in its data file.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data file holds "lines" (line type to URL templates; "{host}" is this server) and "rooms" (room
 * id to the room data as the API answers it, with flashvars "Servers" and "cdns" as plain JSON that
 * is sent Base64-encoded; a server port 0 is the chat stand-in's). Streams under /live/ answer for
 * the stream names of rooms that are live (status 4). A viewer without a gid cookie gets a new gid;
 * each viewer call gets a new sid, which the chat stand-in then admits.
 */
public class LiveApiServer {
    private static final int LIVE = 4;
    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};

    private final JSONObject data;
    private final LiveChatServer chat;
    private final List<String> served = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private int port;
    private int lastGid;

    public LiveApiServer(File dataFile, LiveChatServer chat) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.chat = chat;
        start();
    }

    /** The address for the client's live.api.url setting. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Listens again, on the same port once it had one. */
    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        port = server.getAddress().getPort();
        server.createContext("/static/v2.1/room/", exchange -> answer(exchange, () -> room(exchange)));
        server.createContext("/public/room.viewer", exchange -> answer(exchange, () -> viewer(exchange)));
        server.createContext("/static/v2.1/line/1.json", exchange -> answer(exchange, this::lines));
        server.createContext("/live/", this::stream);
        server.start();
    }

    /** Stops listening: requests are refused until start. */
    public synchronized void stop() {
        server.stop(0);
    }

    /** How many requests for this path were answered. */
    public int served(String path) {
        int count = 0;
        for (String each : served) {
            count += each.equals(path) ? 1 : 0;
        }
        return count;
    }

    private JSONObject room(HttpExchange exchange) throws Exception {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        JSONObject room = data.getJSONObject("rooms").optJSONObject(name.replace(".json", ""));
        if (room == null) {
            return new JSONObject().put("code", 1).put("message", "no such room");
        }
        room = new JSONObject(room.toString());
        JSONObject flashvars = room.getJSONObject("flashvars");
        JSONArray list = flashvars.getJSONObject("Servers").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optInt("port") == 0) {
                list.getJSONObject(i).put("port", chat.port());
            }
        }
        flashvars.put("Servers", base64(flashvars.getJSONObject("Servers")));
        flashvars.put("cdns", base64(flashvars.getJSONObject("cdns")));
        return new JSONObject().put("code", 0).put("data", room);
    }

    private JSONObject viewer(HttpExchange exchange) throws Exception {
        String anchor = form(exchange, "uid");
        boolean known = false;
        for (Iterator<String> ids = data.getJSONObject("rooms").keys(); ids.hasNext(); ) {
            known |= data.getJSONObject("rooms").getJSONObject(ids.next()).optString("uid").equals(anchor);
        }
        if (!known) {
            return new JSONObject().put("code", 1).put("message", "no such anchor");
        }
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("cookie"));
        long gid = cookie.startsWith("gid=") ? Long.parseLong(cookie.substring(4)) : newGid();
        long uid = 100000 + gid;
        long timestamp = System.currentTimeMillis() / 1000;
        String sid = UUID.randomUUID().toString().replace("-", "");
        chat.admit(sid, uid, gid, timestamp);
        JSONObject slevel = new JSONObject().put("name", "").put("pos", 0).put("level", 0);
        JSONObject roomdata = new JSONObject().put("vdesc", "").put("vlevel", 0).put("slevel", slevel);
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("uid", uid).put("gid", gid)
                .put("sid", sid).put("timestamp", timestamp).put("isFollow", false).put("roomdata", roomdata)
                .put("perm", new JSONObject().put("gad", false)));
    }

    private synchronized long newGid() {
        return ++lastGid;
    }

    private JSONObject lines() throws Exception {
        String lines = data.getJSONObject("lines").toString().replace("{host}", "127.0.0.1:" + port);
        return new JSONObject().put("code", 0).put("data", new JSONObject(lines));
    }

    private void stream(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean live = false;
        try {
            for (Iterator<String> ids = data.getJSONObject("rooms").keys(); ids.hasNext(); ) {
                JSONObject room = data.getJSONObject("rooms").getJSONObject(ids.next());
                String stream = room.getJSONObject("flashvars").getJSONObject("cdns").getString("vid");
                live |= room.optInt("status") == LIVE && path.contains("/" + stream);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        served.add(path);
        exchange.getResponseHeaders().set("Content-Type", "video/x-flv");
        // A live stream gets only the fixed FLV_HEADER bytes and then ends, where a real stream
        // host goes on sending media; a stream that isn't live gets 404 with no body.
        exchange.sendResponseHeaders(live ? 200 : 404, live ? FLV_HEADER.length : -1);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(live ? FLV_HEADER : new byte[0]);
        }
    }

    private static String base64(JSONObject json) {
        return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String form(HttpExchange exchange, String name) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) {
                return java.net.URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        return "";
    }

    private interface Answer {
        JSONObject get() throws Exception;
    }

    private void answer(HttpExchange exchange, Answer answer) throws IOException {
        JSONObject json;
        try {
            json = answer.get();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        served.add(exchange.getRequestURI().getPath());
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }
}
