/*
 * Checks SgsVideoViewHelper's engine-facing calls against real SgsPlayerView instances in a
 * Robolectric AppActivity, with a local HTTP server serving a small MP4, danmaku JSON and images.
 * Each call runs on the GL thread through engine, which waits for its result. The main looper is
 * then idled, or its clock moved, so posted UI work, playback time and overlay timers advance.
 * Views are found again by their tag in the activity's frame layout, and what reaches the game is
 * read from Cocos2dxEngine's recorded messages. engine and playerView are package-visible so the
 * live-room tests share them.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.video.SgsPlayerView;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The engine's calls to the video views, made on its GL thread with the game screen open. */
@RunWith(RobolectricTestRunner.class)
public class SgsVideoViewHelperTest {
    /** A 10 s video: an MP4 whose movie header gives timescale 1000 and duration 10000. */
    private static final byte[] VIDEO = ByteBuffer.allocate(24 + 108)
            .putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII))
            .putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(10000)
            .array();
    /**
     * Two entries, each a JSON object with a "c" settings string and "m" text. The tests expect
     * "first line" drawn by 1.5 s of playback and "second line" by 3.5 s.
     */
    private static final String DANMAKU = "[{\"c\":\"1,16711680,1,25\",\"m\":\"first line\"},"
            + "{\"c\":\"3,65280,1,25\",\"m\":\"second line\"}]";

    /** How far the main looper's clock may move between playback starting and the test's reading. */
    private static final double FRAME = 50;

    /**
     * Kept so tests can drive the activity through pause, resume and destroy.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private HttpServer server;
    private String base;

    @Before
    public void openTheGame() throws Exception {
        Cocos2dxEngine.clear();
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/video.mp4", "video/mp4", VIDEO);
        // Served with a charset, as most servers send JSON.
        serve("/danmaku.json", "application/json; charset=utf-8", DANMAKU.getBytes(StandardCharsets.UTF_8));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        // Stopping with no delay frees the port before the next test.
        server.stop(0);
    }

    @Test
    public void createdViewIsPlacedShownFadedAndRemoved() throws Exception {
        int first = engine(activity, SgsVideoViewHelper::createVideoView);
        int second = engine(activity, SgsVideoViewHelper::createVideoView);
        // Indexes are handed out one after another.
        assertEquals(first + 1, second);
        engine(activity, () -> {
            SgsVideoViewHelper.setVideoRect(first, 10, 20, 200, 120);
            // Opacity is on a 0 to 255 scale: 51 / 255 gives the alpha of 0.2 checked below.
            SgsVideoViewHelper.setOpacity(first, 51);
            SgsVideoViewHelper.setVisible(second, false);
            return null;
        });
        // Idled so the UI work posted by the GL-thread calls has run before the view is read.
        idle();

        SgsPlayerView view = playerView(activity, first);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(200, params.width);
        assertEquals(120, params.height);
        assertEquals(0.2f, view.getAlpha(), 0.001f);
        assertEquals(View.VISIBLE, view.getVisibility());
        // setVisible(false) is expected to give GONE, not INVISIBLE.
        assertEquals(View.GONE, playerView(activity, second).getVisibility());

        engine(activity, () -> {
            SgsVideoViewHelper.removeVideoView(first);
            return null;
        });
        idle();
        // The removed view has left the frame layout, while the other view is still there.
        assertNull(playerView(activity, first));
        assertNotNull(playerView(activity, second));
    }

    @Test
    public void gameScreenPausesResumesAndDropsItsViews() throws Exception {
        int index = playingVideo();
        SgsPlayerView view = playerView(activity, index);

        // Pausing and resuming the activity alone stops and restarts playback.
        controller.pause();
        assertFalse(view.isPlaying());
        controller.resume();
        assertTrue(view.isPlaying());
        // Destroying the activity removes its player views, and the detached view is no longer
        // playing.
        controller.pause().stop().destroy();
        assertNull(playerView(activity, index));
        assertFalse(view.isPlaying());
    }

    @Test
    public void aMissingOrUnreadableDanmakuFileStillPlaysTheVideoWithoutLines() throws Exception {
        wifi(true);
        serve("/broken.json", "application/json", "<html>".getBytes(StandardCharsets.UTF_8));
        // /missing.json has no context on the server, so it gets the server's 404; /broken.json
        // answers with HTML instead of JSON.
        for (String danmaku : new String[]{"/missing.json", "/broken.json"}) {
            int index = engine(activity, SgsVideoViewHelper::createVideoView);
            engine(activity, () -> {
                SgsVideoViewHelper.play(index, base + "/video.mp4", base + danmaku);
                return null;
            });
            idle();
            SgsPlayerView view = playerView(activity, index);
            await(() -> view.isPlaying() && view.getDanmakuView().isPrepared() && !view.getDanmakuView().isPaused());
            later(1500);
            // With no lines loaded, nothing has been drawn 1.5 s into playback.
            assertEquals(List.of(), drawnTexts(view));
        }
    }

    @Test
    public void playFetchesTheDanmakuAndShowsItsLinesAsPlaybackReachesThemOnWifi() throws Exception {
        wifi(true);
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        engine(activity, () -> {
            SgsVideoViewHelper.play(index, base + "/video.mp4", base + "/danmaku.json");
            return null;
        });
        idle();
        SgsPlayerView view = playerView(activity, index);
        // A danmaku view that is prepared and running means the danmaku file has been read.
        await(() -> view.getDanmakuView().isPrepared() && !view.getDanmakuView().isPaused());
        assertTrue(engine(activity, () -> SgsVideoViewHelper.isPlaying(index)));
        assertEquals(base + "/video.mp4", engine(activity, () -> SgsVideoViewHelper.getPlaySource(index)));

        // Each later call moves the shared clock: after 1.5 s only the first line shows, after 3.5
        // s both do.
        later(1500);
        assertEquals(List.of("first line"), drawnTexts(view));
        later(2000);
        assertEquals(List.of("first line", "second line"), drawnTexts(view));

        // The lines follow the engine's seek.
        engine(activity, () -> {
            SgsVideoViewHelper.seekTo(6000);
            return null;
        });
        later(500);
        assertFalse(view.getDanmakuView().isPaused());
        // A 6000 ms seek plus 500 ms of clock gives 6500, within FRAME.
        assertEquals(6500, view.getDanmakuView().getCurrentTime(), FRAME);
    }

    @Test
    public void offWifiPlayShowsTheThumbnailAndTheWifiPromptStartsIt() throws Exception {
        wifi(false);
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        engine(activity, () -> {
            SgsVideoViewHelper.play(index, base + "/video.mp4", "");
            return null;
        });
        idle();
        SgsPlayerView view = playerView(activity, index);
        View thumb = view.findViewById(R.id.thumb);
        // Off Wi-Fi the thumbnail stays up and nothing plays.
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertFalse(engine(activity, () -> SgsVideoViewHelper.isPlaying(index)));

        // Tapping the thumbnail brings up the not-Wi-Fi prompt; its positive button starts
        // playback.
        thumb.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tips_not_wifi), shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(view::isPlaying);
    }

    @Test
    public void transportCommandsAndQueriesFollowThePlayer() throws Exception {
        int index = playingVideo();
        // 10000 ms is the duration set in VIDEO's movie header.
        assertEquals(10000, (int) engine(activity, () -> SgsVideoViewHelper.getDuration(index)));

        later(2000);
        assertEquals(2000, engine(activity, () -> SgsVideoViewHelper.getCurrentPosition(index)), FRAME);
        engine(activity, () -> {
            SgsVideoViewHelper.pause(index);
            return null;
        });
        later(1000);
        assertFalse(engine(activity, () -> SgsVideoViewHelper.isPlaying(index)));
        // After 1 s of clock while paused, the position is still near 2000.
        assertEquals(2000, engine(activity, () -> SgsVideoViewHelper.getCurrentPosition(index)), FRAME);

        engine(activity, () -> {
            SgsVideoViewHelper.resume(index);
            // Resume and seek run in one GL task; 500 ms later the position is about 6500.
            SgsVideoViewHelper.seekTo(6000);
            return null;
        });
        later(500);
        assertTrue(engine(activity, () -> SgsVideoViewHelper.isPlaying(index)));
        assertEquals(6500, engine(activity, () -> SgsVideoViewHelper.getCurrentPosition(index)), FRAME);

        engine(activity, () -> {
            SgsVideoViewHelper.stop(index);
            return null;
        });
        idle();
        assertFalse(engine(activity, () -> SgsVideoViewHelper.isPlaying(index)));
        // After stop, the position reads exactly 0.
        assertEquals(0, (int) engine(activity, () -> SgsVideoViewHelper.getCurrentPosition(index)));
    }

    @Test
    public void addedDanmakuLineShowsAndTheThumbnailLoads() throws Exception {
        wifi(true);
        // The path is relative to the working directory the tests run from.
        serve("/thumb.png", "image/png", Files.readAllBytes(Paths.get("src/main/res/drawable/goods_2.png")));
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        engine(activity, () -> {
            SgsVideoViewHelper.play(index, base + "/video.mp4", "");
            return null;
        });
        idle();
        SgsPlayerView view = playerView(activity, index);
        await(() -> view.getDanmakuView().isPrepared() && !view.getDanmakuView().isPaused());

        engine(activity, () -> {
            // The colour is ARGB: 0xFF00FF00 is opaque green.
            SgsVideoViewHelper.addDanmaku(index, "hello", 30f, 0xFF00FF00);
            return null;
        });
        // 100 ms of clock is enough for the added line to be drawn.
        later(100);
        assertEquals(List.of("hello"), drawnTexts(view));

        engine(activity, () -> {
            SgsVideoViewHelper.loadThumb(index, base + "/thumb.png");
            return null;
        });
        idle();
        // The thumbnail's image is the first child of the thumb container.
        ImageView thumb = (ImageView) ((ViewGroup) view.findViewById(R.id.thumb)).getChildAt(0);
        await(() -> thumb.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void overlaysPlayAndTheirTapsReachTheEngineAsChatCalls() throws Exception {
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        // Lets the new view's posted set-up run before the view is looked up.
        later(100);
        SgsPlayerView view = playerView(activity, index);

        // Type 1 is a gift: its box shows the sender, and its count text reaches x5 as the clock
        // runs.
        ntf(index, "{\"type\":1,\"propId\":2,\"propCount\":5,\"fromUser\":\"player1\"}");
        View gift = view.findViewById(R.id.present_normal_box);
        assertEquals(View.VISIBLE, gift.getVisibility());
        assertEquals("player1", ((TextView) gift.findViewById(R.id.present_tip)).getText().toString());
        TextView count = gift.findViewById(R.id.present_count);
        awaitClock(() -> "x5".equals(count.getText().toString()));

        // Type 2 hides the gift box and shows the special box; tapping its goto hides that box.
        ntf(index, "{\"type\":2,\"anchorId\":77,\"desc\":\"yuxi\",\"showGoto\":true}");
        View special = view.findViewById(R.id.present_special_box);
        awaitClock(() -> special.findViewById(R.id.yuxi_yin).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, gift.getVisibility());
        special.findViewById(R.id.yuxi_goto).performClick();
        assertEquals(View.INVISIBLE, special.getVisibility());

        // Type 3 shows a red box; tapping it hides the box.
        ntf(index, "{\"type\":3,\"boxId\":9,\"downTime\":0,\"openTime\":30}");
        View redBox = view.findViewById(R.id.present_red_box);
        assertEquals(View.VISIBLE, redBox.getVisibility());
        redBox.findViewById(R.id.red_box).performClick();
        awaitClock(() -> redBox.getVisibility() == View.INVISIBLE);

        // The red box's type 1 call comes last, after the tap and the clock running on.
        awaitClock(() -> chatCalls().contains("RedBox {\"type\":1}"));
        // The gift's end came first, while the special gift's box was opening.
        assertEquals(List.of("NormalPresent ", "YuxiPresent {\"type\":2,\"anchor_id\":77}", "RedBox {\"type\":2,\"red_id\":9}", "RedBox {\"type\":1}"), chatCalls());
    }

    @Test
    public void aRedBoxWithNoCountdownOrWindowOpensOnATap() throws Exception {
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        // With downTime and openTime both 0, a tap gives the type 2 call with red_id, followed by
        // type 1.
        ntf(index, "{\"type\":3,\"boxId\":4,\"downTime\":0,\"openTime\":0}");
        View redBox = playerView(activity, index).findViewById(R.id.present_red_box);
        redBox.findViewById(R.id.red_box).performClick();
        awaitClock(() -> chatCalls().contains("RedBox {\"type\":1}"));
        assertEquals(View.INVISIBLE, redBox.getVisibility());
        assertEquals(List.of("RedBox {\"type\":2,\"red_id\":4}", "RedBox {\"type\":1}"), chatCalls());
    }

    @Test
    public void aGiftDuringTheSpecialCountdownLeavesTheCountdownRunning() throws Exception {
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        ntf(index, "{\"type\":2,\"anchorId\":77,\"desc\":\"yuxi\",\"showGoto\":true}");
        View special = playerView(activity, index).findViewById(R.id.present_special_box);
        awaitClock(() -> special.findViewById(R.id.yuxi_yin).getVisibility() == View.VISIBLE);
        TextView time = special.findViewById(R.id.yuxi_time);
        // Reads the countdown value shown before the gift arrives.
        int shown = Integer.parseInt(time.getText().toString());

        ntf(index, "{\"type\":1,\"propId\":2,\"propCount\":5,\"fromUser\":\"player1\"}");
        // A tick already on its way may still land; the second one after it comes only from a running countdown.
        awaitClock(() -> Integer.parseInt(time.getText().toString()) <= shown - 2);
        // The special box stays visible after the gift.
        assertEquals(View.VISIBLE, special.getVisibility());
    }

    @Test
    public void chatCallsReachTheEngineOnItsThreadWithTheViewsTag() throws Exception {
        // An extra first view, so the tested view's index is not the first one.
        engine(activity, SgsVideoViewHelper::createVideoView);
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        idle();
        JSONObject chat = new JSONObject("{\"cmdid\":\"chatmessage\",\"content\":\"hi\"}");
        // onChatCall runs on its own thread, as a socket reader would call it, and join waits for
        // that thread to end.
        Thread socket = new Thread(() -> playerView(activity, index).onChatCall("chatmessage", chat));
        socket.start();
        socket.join();
        // An empty GL task run after the one onChatCall queued, so the message has been recorded
        // by the time this returns.
        engine(activity, () -> null);

        List<Cocos2dxEngine.Message> messages = Cocos2dxEngine.getMessages();
        assertEquals(1, messages.size());
        assertEquals("nativeExecuteChatCallback", messages.get(0).method);
        // The message is recorded on the thread named GLThread, not on the calling thread.
        assertEquals("GLThread", messages.get(0).thread);
        // The args are the view index, the command id and the JSON's text.
        assertEquals(List.of(String.valueOf(index), "chatmessage", chat.toString()), List.of(messages.get(0).args));
    }

    @Test
    public void chatCallsReachTheEngineWhenNoPlayerIsLeft() throws Exception {
        int index = playingVideo();
        engine(activity, () -> {
            // Stopping keeps the view in the layout, so playerView still finds it for the chat
            // call.
            SgsVideoViewHelper.stop(index);
            return null;
        });
        idle();
        Thread socket = new Thread(() -> playerView(activity, index).onChatCall("chatmessage", new JSONObject()));
        socket.start();
        socket.join();
        engine(activity, () -> null);
        // An empty JSONObject's text is {}.
        assertEquals(List.of("chatmessage {}"), chatCalls());
    }

    private void ntf(int index, String json) throws Exception {
        // Sends the overlay event on the GL thread, then idles so the UI change it posts is
        // applied.
        engine(activity, () -> {
            SgsVideoViewHelper.addVideoEventNtf(index, json);
            return null;
        });
        idle();
    }

    /** The chat calls the engine has received, as "cmdId message". */
    private static List<String> chatCalls() {
        List<String> calls = new ArrayList<>();
        for (Cocos2dxEngine.Message message : Cocos2dxEngine.getMessages()) {
            if (message.method.equals("nativeExecuteChatCallback")) {
                calls.add(message.args[1] + " " + message.args[2]);
            }
        }
        return calls;
    }

    /** Waits while the main looper's clock runs on, for animations and timers. */
    private static void awaitClock(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 steps of 50 ms, which is 50 s of looper clock, with 5 ms real sleeps
        // between steps.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            later(50);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void serve(String path, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // The length is declared up front, so the whole body must be written; closing the
            // stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private void wifi(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is connected either way; only its type, Wi-Fi or mobile, changes.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The texts the danmaku view draws now. */
    private static List<String> drawnTexts(SgsPlayerView view) {
        List<String> texts = new ArrayList<>();
        ((View) view.getDanmakuView()).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // Records, in drawing order, the text passed to this drawText overload.
                texts.add(text);
            }
        });
        return texts;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s of real time, idling the looper without moving
        // its clock.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T> T engine(AppActivity activity, Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        // The task runs on the GL thread. get waits up to 5 s, throws TimeoutException if the task
        // never ran, and rethrows the call's failure wrapped in ExecutionException.
        activity.runOnGLThread(task);
        return task.get(5, TimeUnit.SECONDS);
    }

    private static void idle() {
        // Runs only main-looper tasks that are already due; the clock stays where it is.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player view that the helper added for the index, or null. */
    /** On Wi-Fi, a new view playing the served video; its index. */
    private int playingVideo() throws Exception {
        wifi(true);
        int index = engine(activity, SgsVideoViewHelper::createVideoView);
        engine(activity, () -> {
            // A null danmaku address, so only the video plays.
            SgsVideoViewHelper.play(index, base + "/video.mp4", null);
            return null;
        });
        // The null check comes first, so a round before the view exists does not fail on
        // isPlaying.
        await(() -> playerView(activity, index) != null && playerView(activity, index).isPlaying());
        return index;
    }

    static SgsPlayerView playerView(AppActivity activity, int index) {
        // A linear scan of the frame layout; returns null when no child has the tag, as after a
        // removal.
        for (int i = 0; i < activity.mFrameLayout.getChildCount(); i++) {
            View child = activity.mFrameLayout.getChildAt(i);
            if (child instanceof SgsPlayerView && ((SgsPlayerView) child).getViewTag() == index) {
                return (SgsPlayerView) child;
            }
        }
        return null;
    }
}
