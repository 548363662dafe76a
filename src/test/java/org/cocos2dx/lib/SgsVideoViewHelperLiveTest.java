/*
 * Runs SgsVideoViewHelper's live-room path end to end, against a local live-room HTTP API and a
 * chat socket server held in static fields, and checks which streams play and which chat frames
 * and game callbacks flow. Calls into the helper go through the GL thread via
 * SgsVideoViewHelperTest.engine, while the main looper is driven by hand. idle runs what is due,
 * later moves the clock, and await, awaitEvery3s and settle mix real sleeps with these so socket
 * and HTTP threads can answer. The servers' frame log and request counts grow across tests, so
 * tests that read frames first note the log's size. Results reaching the game are read from
 * Cocos2dxEngine's recorded messages, filtered by view index.
 */
package org.cocos2dx.lib;

import static org.cocos2dx.lib.SgsVideoViewHelperTest.engine;
import static org.cocos2dx.lib.SgsVideoViewHelperTest.playerView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.SgsPlayerView;
import com.teltaria.zhanqiAndroid.ChatServiceHelper;
import com.teltaria.zhanqiAndroid.LiveHelper;
import com.teltaria.zhanqiAndroid.LiveRoomInfo;
import com.teltaria.zhanqiAndroid.URLFactory;
import com.teltaria.zhanqiAndroid.app.ZhanqiApplication;
import com.teltaria.zhanqiAndroid.chat.ChatServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.LiveApiServer;
import stubs.server.LiveChatServer;

/** The engine plays live rooms on a video view and gets their chat, from the live-room and chat stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SgsVideoViewHelperLiveTest {
    /**
     * Path of the viewer call on the API server. Its served count shows whether a chat set-up
     * fetched viewer data.
     */
    private static final String VIEWER = "/public/room.viewer";
    /**
     * Sent as the live.verstr property, and expected inside the hash that makes up the login ssid.
     */
    private static final String VERSION = "version-for-tests";
    /**
     * Both servers are static, so they last across this class's tests, and their frame log and
     * counters keep growing across tests.
     */
    private static final LiveChatServer CHAT;
    private static final LiveApiServer API;

    static {
        try {
            CHAT = new LiveChatServer();
            API = new LiveApiServer(new File("stubs/data/liverooms.json"), CHAT);
        } catch (Exception e) {
            // Wrapping the failure makes loading the class fail with its cause, instead of leaving
            // the servers null.
            throw new ExceptionInInitializerError(e);
        }
        // Set only after both servers start, so the API URL is known, and before openTheGame
        // builds any activity.
        System.setProperty("live.api.url", API.url());
        System.setProperty("live.verstr", VERSION);
    }

    private AppActivity activity;

    @Before
    public void openTheGame() {
        // Drops messages recorded by earlier tests, so chatCalls and chatStates see only this
        // test's.
        Cocos2dxEngine.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network. The other helper tests show that off Wi-Fi, play
        // leaves the thumbnail up instead of playing.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void removeTheViews() throws Exception {
        // Walks from the last child down. If a removal takes effect at once, the children not yet
        // visited keep their positions.
        for (int i = activity.mFrameLayout.getChildCount() - 1; i >= 0; i--) {
            View child = activity.mFrameLayout.getChildAt(i);
            if (child instanceof SgsPlayerView) {
                int tag = ((SgsPlayerView) child).getViewTag();
                // Removal goes through the GL thread like any engine call; the idle after the loop
                // runs whatever it posted to the main looper.
                engine(activity, () -> {
                    SgsVideoViewHelper.removeVideoView(tag);
                    return null;
                });
            }
        }
        idle();
    }

    @Test
    public void playFetchesTheRoomAndPlaysItsStreamForTheLineAndRate() throws Exception {
        // The first room after start: the live part loads the line table as it starts.
        ZhanqiApplication.mDictObject = new String[32][4];
        int first = engine(activity, SgsVideoViewHelper::createVideoView);
        play(first, 8001, 1, 3);
        await(() -> playerView(activity, first).isPlaying(), 10);
        assertEquals(API.url() + "/live/b/room8001_480p.flv", engine(activity, () -> SgsVideoViewHelper.getPlaySource(first)));
    }

    @Test
    public void chatLogsInWithTheViewerCallBeatsAndPassesMessagesToTheGame() throws Exception {
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        // CHAT's frame log is shared across tests, so this test reads frames only from this index
        // on.
        int start = CHAT.frames().size();
        play(index, 8001, 0, 2);
        await(() -> chat(index, "loginresp") != null, 10);

        LiveChatServer.Frame login = frame("loginreq", start);
        assertEquals(10000, login.type);
        assertEquals(8001, login.json.getInt("roomid"));
        assertEquals(9001, login.json.getInt("chatroomid"));
        // The ssid is the Base64 of the lowercase MD5 hex of uid, gid, VERSION and timestamp
        // joined as text. For example, uid 5 and gid 1 hash "51version-for-tests" followed by the
        // timestamp digits.
        assertEquals(ssid(login.json.getLong("uid") + "" + login.json.getLong("gid") + VERSION
                + login.json.getLong("timestamp")), login.json.getString("ssid"));
        // The game gets exactly two chat states, in this order: connecting, then connected.
        assertEquals(List.of("正在连接弹幕服务", "已成功连接弹幕服务"), chatStates(index));

        CHAT.say(8001, "观众", "你好");
        await(() -> chat(index, "chatmessage") != null, 10);
        assertEquals("你好", chat(index, "chatmessage").getString("content"));

        // Heartbeat frames come on their own timer, so this waits up to 25 s for the first one to
        // reach the server.
        await(() -> frame("tick", start) != null, 25);
        assertEquals(10105, frame("tick", start).type);
    }

    @Test
    public void switchingRoomsMovesTheChatAndPlaysTheNewRoom() throws Exception {
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        int start = CHAT.frames().size();
        play(index, 8001, 0, 1);
        // Waits both for the chat login and for the line table entry at [5][1], which the live
        // part fills as it starts.
        await(() -> chat(index, "loginresp") != null && ZhanqiApplication.mDictObject[5][1] != null, 10);
        // Runs main-looper tasks posted with delays of up to 3 s before playback is checked.
        later(3000);
        await(() -> playerView(activity, index).isPlaying(), 10);

        play(index, 8002, 1, 2);
        await(() -> chat(index, "moveroomresp") != null, 10);
        assertEquals(8002, frame("moveroomreq", start).json.getInt("roomid"));
        // There is still only one loginreq: the switch moved the open chat with moveroomreq
        // instead of logging in again.
        assertEquals(1, count("loginreq", start));
        await(() -> (API.url() + "/live/b/room8002_720p.flv").equals(playerView(activity, index).getPlaySource())
                && playerView(activity, index).isPlaying(), 10);

        CHAT.say(8002, "观众", "换房了");
        await(() -> chat(index, "chatmessage") != null, 10);
        // The chat message now carries the new room's id.
        assertEquals(8002, chat(index, "chatmessage").getInt("roomid"));
    }

    @Test
    public void chatRetriesTheNextAddressAfterAnErrorAndSetsUpAgainWhenTheServerCloses() throws Exception {
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        int start = CHAT.frames().size();
        // Of the room's two chat addresses only the last answers, and only once the server is back.
        CHAT.stop();
        try {
            play(index, 8003, 0, 1);
            // Each round moves the clock 3 s, matching the spacing of the chat's retries, until
            // the error state shows.
            awaitEvery3s(() -> chatStates(index).contains("弹幕服务连接异常"));
        } finally {
            // Restarted in finally, so later tests have a chat server even if the wait fails.
            CHAT.start();
        }
        awaitEvery3s(() -> chatStates(index).contains("已成功连接弹幕服务"));
        List<String> states = chatStates(index);
        // The error state was reported before the later successful connection.
        assertTrue(states.indexOf("弹幕服务连接异常") < states.indexOf("已成功连接弹幕服务"));
        assertEquals(8003, frame("loginreq", start).json.getInt("roomid"));

        // The server closes while the API can't be reached: the set-up 3 s later fails and is
        // tried again, 8 s after each failure, until the API answers.
        int viewerCalls = API.served(VIEWER);
        API.stop();
        try {
            CHAT.closeConnections();
            await(() -> chatStates(index).contains("弹幕服务连接断开"), 10);
            // Three connecting states in total for this view, including earlier ones, show the
            // repeated set-up attempts made while the API is down.
            awaitEvery3s(() -> Collections.frequency(chatStates(index), "正在连接弹幕服务") == 3);
        } finally {
            API.start();
        }
        // Once the API is back, one more set-up succeeds and logs in a second time.
        awaitEvery3s(() -> count("loginreq", start) == 2);
        // Exactly one viewer call was served after the close: the successful one. Attempts made
        // while the API was stopped got no answer.
        assertEquals(viewerCalls + 1, API.served(VIEWER));
    }

    @Test
    public void aRoomTheApiRefusesOrCannotAnswerPlaysNothing() throws Exception {
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        int viewerCalls = API.served(VIEWER);
        play(index, 8999, 0, 1);
        // Waits until the 8999 room reply has been served once; settle then lets any follow-up
        // work run.
        await(() -> API.served("/static/v2.1/room/8999.json") == 1, 10);
        settle();
        // A refused room leads to no viewer call.
        assertEquals(viewerCalls, API.served(VIEWER));

        int roomCalls = API.served("/static/v2.1/room/8001.json");
        API.stop();
        try {
            play(index, 8001, 0, 1);
            // Any LiveHelper log entry marks that the failed room request has been handled.
            await(() -> !ShadowLog.getLogsForTag("LiveHelper").isEmpty(), 20);
        } finally {
            API.start();
        }
        settle();
        // With the API stopped, no 8001 room request was served, nothing is playing, and this view
        // got no chat calls.
        assertEquals(roomCalls, API.served("/static/v2.1/room/8001.json"));
        assertNull(playerView(activity, index).getPlaySource());
        assertFalse(playerView(activity, index).isPlaying());
        assertTrue(chatCalls(index).isEmpty());
    }

    @Test
    public void aChatConnectionThatFailedIsNotTriedAgainOnceItsViewIsRemoved() throws Exception {
        int first = engine(activity, SgsVideoViewHelper::createVideoView);
        int start = CHAT.frames().size();
        CHAT.stop();
        try {
            play(first, 8001, 0, 1);
            // Waits until a ChatServer task is queued on the main looper, so the first view is
            // removed while its retry is still pending.
            await(SgsVideoViewHelperLiveTest::chatRetryPending, 10);
            engine(activity, () -> {
                SgsVideoViewHelper.removeVideoView(first);
                return null;
            });
            idle();
        } finally {
            CHAT.start();
        }
        int second = engine(activity, SgsVideoViewHelper::createVideoView);
        play(second, 8001, 0, 1);
        await(() -> chat(second, "loginresp") != null, 10);

        // The first view's retry was due 3 s after its failure.
        later(3000);
        // Polls in real time for up to 3 s, so a second loginreq sent from a socket thread by a
        // surviving retry would be caught.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && count("loginreq", start) == 1) {
            idle();
            Thread.sleep(50);
        }
        // Only the second view's login reached the server.
        assertEquals(1, count("loginreq", start));
    }

    @Test
    public void aNewChatConnectionReadsItsOwnFramesAfterAViewLeftAFrameHalfRead() throws Exception {
        int first = engine(activity, SgsVideoViewHelper::createVideoView);
        play(first, 8001, 0, 1);
        await(() -> chat(first, "loginresp") != null, 10);
        // The server's next frame has come in only up to part of its body when the view goes.
        byte[] half = new byte[20];
        half[0] = (byte) 0xCC;
        half[1] = (byte) 0xBB;
        half[6] = 40;
        // The buffer is a static field shared by every ChatServer, so the second view's login
        // below must succeed despite these leftover bytes.
        ChatServer.AsyncSocketBuffer = half;
        engine(activity, () -> {
            SgsVideoViewHelper.removeVideoView(first);
            return null;
        });
        idle();

        int second = engine(activity, SgsVideoViewHelper::createVideoView);
        play(second, 8001, 0, 1);
        // The second view must still complete its login.
        await(() -> chat(second, "loginresp") != null, 10);
    }

    @Test
    public void aViewerReplyWithoutATimestampLogsInWithTheTimestampItSends() throws Exception {
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        play(index, 8001, 0, 1);
        await(() -> chat(index, "loginresp") != null, 10);
        // Index taken after the first login, so frame("loginreq", start) finds the reconnection's
        // login.
        int start = CHAT.frames().size();
        // The room's viewer data comes again, with no timestamp, while the chat is open.
        JSONObject data = new JSONObject().put("uid", LiveRoomInfo.getInstance().uID).put("gid", 1)
                .put("sid", LiveRoomInfo.getInstance().sID).put("roomdata", new JSONObject().put("slevel", new JSONObject()));
        // Replaces the viewer data with a code-0 reply whose data has uid, gid, sid and room data
        // but no timestamp.
        LiveRoomInfo.getInstance().setLiveRoomInfo(new JSONObject().put("code", 0).put("data", data));
        // Tearing the chat down and connecting again makes it log in with the replaced viewer
        // data.
        ChatServer.getInstance().destroyChatServer(false);
        ChatServer.getInstance().connectToServer(false);
        await(() -> frame("loginreq", start) != null, 10);

        JSONObject login = frame("loginreq", start).json;
        // The ssid must be hashed with the same timestamp that the login frame carries.
        assertEquals(ssid(login.getLong("uid") + "" + login.getLong("gid") + VERSION + login.getLong("timestamp")),
                login.getString("ssid"));
    }

    @Test
    public void aPageThatUnbindsGetsNoChatForTheNextRoom() throws Exception {
        LiveHelper helper = new LiveHelper();
        // Copy-on-write lists, because the callbacks may run on other threads while the test reads
        // the lists.
        List<String> calls = new CopyOnWriteArrayList<>();
        List<String> urls = new CopyOnWriteArrayList<>();
        try {
            helper.init(activity);
            helper.setChatServiceDataCallBack((cmdId, json) -> calls.add(cmdId));
            helper.getRoomUrl(urls::add, 8001, 0, 1);
            await(() -> calls.contains("loginresp"), 10);

            // Unbinds the page's callback before the room changes.
            helper.setChatServiceDataCallBack(null);
            helper.changeRoom(8002, 0, 1);
            await(() -> urls.stream().anyMatch(url -> url.contains("room8002")), 10);
            // The static chat caller is cleared, so no chat for 8002 reaches the unbound page.
            assertNull(ChatServiceHelper.mOnChatServiceCaller);
        } finally {
            // Destroyed in finally, so its connections do not outlive the test.
            helper.destroyLiveHelper();
        }
    }

    @Test
    public void aRoomReplyIsReadToItsEndWithAnEmptyNoticeOrAnAnchorWithoutHots() throws Exception {
        LiveRoomInfo info = freshRoomInfo();
        try {
            String video = API.url() + "/live/a/room8005.flv";
            // An anchor notice given as an empty JSON array must not stop the reading; the room id
            // and video URL are still set.
            info.updateChannel(new JSONObject().put("id", "8005").put("anchorNotice", "[]")
                    .put("flashvars", new JSONObject().put("RoomId", 8005).put("VideoUrl", video)), true);
            assertEquals("8005", info.roomID);
            assertEquals(video, info.videoURL);

            // The same holds for an anchorAttr object that has no hots field.
            info.updateChannel(new JSONObject().put("id", "8006").put("anchorAttr", new JSONObject())
                    .put("flashvars", new JSONObject().put("RoomId", 8006)), true);
            assertEquals("8006", info.roomID);
        } finally {
            // Clears the shared instance, so later tests do not inherit this room.
            LiveRoomInfo.clearInstance();
        }
    }

    @Test
    public void aChatLoginAfterARoomWithoutPermissionsReportsNoFirework() throws Exception {
        LiveRoomInfo info = freshRoomInfo();
        try {
            info.updateChannel(new JSONObject().put("id", "8001")
                    .put("flashvars", new JSONObject().put("RoomId", 8001)), true);
            List<Boolean> fireworks = new ArrayList<>();
            // Records the firework flag from each permission callback.
            info.setOnPermissionCallback((permission, firework) -> fireworks.add(firework));
            JSONObject user = new JSONObject().put("gid", 1).put("uid", 100001).put("nickname", "")
                    .put("permission", 0).put("emot", "");
            info.userLevelData.setData(new JSONObject().put("cmdid", "loginresp").put("data", new JSONArray().put(user)));
            // A permission of 0, after a room with no permission data, gives one callback, with
            // firework false.
            assertEquals(List.of(false), fireworks);
        } finally {
            LiveRoomInfo.clearInstance();
        }
    }

    @Test
    public void anAudioLineWithoutATemplateLeavesTheVideoLine() throws Exception {
        String[][] table = new String[32][4];
        // {0} in the template takes the vid, so "room8001" gives /live/a/room8001.flv under the
        // API URL.
        table[5][1] = API.url() + "/live/a/{0}.flv";
        ZhanqiApplication.mDictObject = table;
        LiveRoomInfo info = freshRoomInfo();
        try {
            JSONObject cdns = new JSONObject().put("vid", "room8001")
                    .put("rateNames", new JSONArray(List.of("原画", "超清", "高清", "标清")))
                    .put("lineNames", new JSONArray(List.of("线路一", "音频")))
                    .put("lines", new JSONArray().put(new JSONArray(List.of("51", "51", "52", "52")))
                            .put(new JSONArray(List.of("11", "11", "12", "12"))));
            // The cdns field is the Base64 of the JSON's UTF-8 text.
            String encoded = Base64.getEncoder().encodeToString(cdns.toString().getBytes(StandardCharsets.UTF_8));
            info.updateChannel(new JSONObject().put("id", "8001")
                    .put("flashvars", new JSONObject().put("RoomId", 8001).put("cdns", encoded)), true);
            assertEquals(API.url() + "/live/a/room8001.flv", info.videoID);
            // The audio line has no template in the table, so changing to it returns the current
            // video line unchanged.
            assertEquals(info.videoID, info.changeToAudioLine());
        } finally {
            LiveRoomInfo.clearInstance();
        }
    }

    @Test
    public void noticeNewsAndBlockListAddressesAskForTheirJsonFilesWithATimestamp() throws Exception {
        new LiveHelper().init(activity);
        // The quoted prefix must match literally, followed by a numeric _rand and a ver parameter.
        // The block list URL also carries a sid.
        assertTrue(URLFactory.getNoticeURL("game", 1, 20).matches(Pattern.quote(API.url()
                + "/static/v2.1/news/list/game/1/20.json?_rand=") + "\\d+&ver=.*"));
        assertTrue(URLFactory.getNoticeDetailURL(7).matches(Pattern.quote(API.url()
                + "/static/v2.1/news/detail/7.json?_rand=") + "\\d+&ver=.*"));
        assertTrue(URLFactory.getBlockList("5001", 1, 20).matches(Pattern.quote(API.url()
                + "/user/block.list/5001/1-20.json?_rand=") + "\\d+&ver=.*&sid=.*"));
    }

    private void play(int index, int roomId, int line, int rate) throws Exception {
        // Runs play on the GL thread, then idles the main looper so the work play posted there
        // runs.
        engine(activity, () -> {
            SgsVideoViewHelper.play(index, roomId, line, rate);
            return null;
        });
        idle();
    }

    /** The shared room info, built afresh for the game screen. */
    private LiveRoomInfo freshRoomInfo() throws Exception {
        // init runs first; clearing afterwards makes getInstance build a new instance.
        new LiveHelper().init(activity);
        LiveRoomInfo.clearInstance();
        return LiveRoomInfo.getInstance();
    }

    /** Whether the main looper holds a task the chat server posted (a retry or a new set-up). */
    private static boolean chatRetryPending() {
        try {
            // Walks the queue's private linked list of pending messages, starting at mMessages and
            // following each message's next field.
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            Field next = Message.class.getDeclaredField("next");
            head.setAccessible(true);
            next.setAccessible(true);
            MessageQueue queue = Looper.getMainLooper().getQueue();
            // MessageQueue guards its list with its own monitor, so holding that monitor keeps the
            // list from changing during the walk.
            synchronized (queue) {
                for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                    // A class name that starts with ChatServer's name and "$" matches its nested,
                    // anonymous and lambda classes, such as ChatServer$1.
                    if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(ChatServer.class.getName() + "$")) {
                        return true;
                    }
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of reading as false.
            throw new AssertionError(e);
        }
    }

    /** The chat calls the game got for the view: command id and message. */
    private static List<String[]> chatCalls(int index) {
        List<String[]> calls = new ArrayList<>();
        for (Cocos2dxEngine.Message message : Cocos2dxEngine.getMessages()) {
            // args[0] is the view index as text, args[1] the command id, and args[2] the JSON
            // message.
            if (message.method.equals("nativeExecuteChatCallback") && message.args[0].equals("" + index)) {
                calls.add(new String[] {message.args[1], message.args[2]});
            }
        }
        return calls;
    }

    /** The last message with this command id that the game got for the view. */
    private static JSONObject chat(int index, String cmdId) {
        // Each match overwrites the last; stays null when the view got no such call.
        JSONObject found = null;
        for (String[] call : chatCalls(index)) {
            if (call[0].equals(cmdId)) {
                found = json(call[1]);
            }
        }
        return found;
    }

    private static List<String> chatStates(int index) {
        List<String> states = new ArrayList<>();
        for (String[] call : chatCalls(index)) {
            if (call[0].equals("chatState")) {
                // optString gives an empty string for a state that has no content.
                states.add(json(call[1]).optString("content"));
            }
        }
        return states;
    }

    private static LiveChatServer.Frame frame(String cmdId, int from) {
        List<LiveChatServer.Frame> frames = CHAT.frames();
        for (int i = from; i < frames.size(); i++) {
            // Returns the first match at or after index from, or null if there is none.
            if (frames.get(i).json.optString("cmdid").equals(cmdId)) {
                return frames.get(i);
            }
        }
        return null;
    }

    private static int count(String cmdId, int from) {
        List<LiveChatServer.Frame> frames = CHAT.frames();
        int count = 0;
        for (int i = from; i < frames.size(); i++) {
            // Counts every matching frame from index from onward; the result is 0 when no frames
            // follow.
            count += frames.get(i).json.optString("cmdid").equals(cmdId) ? 1 : 0;
        }
        return count;
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Text that is not JSON fails the test, with the text as the failure message.
            throw new AssertionError(text, e);
        }
    }

    private static String ssid(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // The 16-byte MD5 becomes 32 hex characters, which Base64 turns into 44 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return Base64.getEncoder().encodeToString(hex.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline is in real time, because socket and HTTP answers come from other threads.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // Checks once more after the deadline, so a late true still passes and a timeout fails.
        assertTrue(condition.getAsBoolean());
    }

    /** Waits, moving the clock 3 s at a time, as the chat's retries are spaced. */
    private static void awaitEvery3s(BooleanSupplier condition) throws InterruptedException {
        // At most 20 rounds, which is 60 s of looper clock.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            later(3000);
            // The real sleep gives socket threads time to answer before the looper is idled.
            Thread.sleep(300);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets answers in flight arrive, then moves the clock past every retry the code schedules. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(50);
        }
        // 10 s of clock passes the 3 s and 8 s retry delays described in the chat tests.
        later(10_000);
    }

    private static void later(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due along the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void idle() {
        // Runs only tasks that are already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
