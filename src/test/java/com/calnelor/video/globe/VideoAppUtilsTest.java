/*
 * Drives the video module through VideoAppUtils's static calls from a running game screen, against
 * the shared VideoServer whose address reaches the module through the "video.url" system property.
 * Each test logs in, may open the feed activity from the intent the game screen queued, and then
 * feeds synthetic touch events to the feed's RecyclerView. It checks the player, the stored
 * preferences and the reports the server recorded. Every asynchronous answer (login callbacks,
 * toasts, player start, server reports) is awaited through waitFor, which steps the main looper
 * one task at a time. Setup must run init with the game screen before any other VideoAppUtils
 * call, and it calls setIsOnline(false) right after.
 */
package com.calnelor.video.globe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.video.adapter.VideoIndexAdapter.VideoIndexHolder;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.utils.DataStorageUtils;
import com.calnelor.video.view.activity.VideoMainActivity;
import com.calnelor.video.view.fragment.VideoListFragment;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.AppActivityTest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.VideoServer;

/** The module's calls made as the game makes them, with the game screen open, on the video service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoAppUtilsTest {
    /**
     * The context handed to init and startVideoActivity; its started-activity queue is where the
     * tests find the intent for the feed screen.
     */
    private AppActivity game;
    /**
     * Shared across tests, so its statuses list can already hold reports from earlier actions. The
     * swipe test therefore compares counts before and after rather than absolute sizes.
     */
    private VideoServer server;
    /**
     * Set by the login listener's success callback. login clears it together with failure so that
     * waitFor only sees the new answer.
     */
    private String json;
    /**
     * The failure code and message joined by one space, for example "2001005" plus the message.
     * The no-network test also writes it from its own listener.
     */
    private String failure;

    @Before
    public void openTheGame() throws Exception {
        // The server is obtained and its URL published before the game screen is built and init
        // runs, so the address is already in place during setup.
        server = VideoServer.shared();
        System.setProperty("video.url", server.url());
        // setup() takes the activity through create, start and resume, giving a visible screen for
        // the module to start its activity from.
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // A device has an Android id, which the requests carry.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d7e04b68");
        Settings.System.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c21d7e04b68");
        // Must come before every other VideoAppUtils call in these tests; each test relies on it
        // having run here.
        VideoAppUtils.init(game);
        VideoAppUtils.setIsOnline(false);
    }

    /** Runs the main looper a task at a time (an endless animation keeps idle() from returning) until done, or 20 s have passed. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The deadline is wall-clock time, not looper time, because network answers arrive on real
        // background threads.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // A zero next-task time means nothing is queued. The loop then sleeps 5 ms of real
            // time so background threads can post their results instead of spinning.
            if (main.getNextScheduledTaskTime().isZero()) {
                Thread.sleep(5);
            } else {
                // Runs only the next queued task, so an animation that keeps reposting itself
                // cannot stop the loop from rechecking done.
                main.runOneTask();
            }
        }
        // Fails the test when the 20 s deadline passed before done became true.
        assertTrue(done.getAsBoolean());
    }

    /** Logs in as the game does and gives the answer's JSON, or null when the login failed. */
    public String login(String account) throws InterruptedException {
        // Both are cleared so that an answer left from an earlier login cannot end the wait below.
        json = failure = null;
        VideoAppUtils.login(account, new ILoginListener() {
            @Override
            public void onFailed(int code, String msg) {
                failure = code + " " + msg;
            }

            @Override
            public void onsuccess(String result) {
                json = result;
            }
        });
        // Returns as soon as either callback has fired. A refused login therefore returns null,
        // with failure holding the reason.
        waitFor(() -> json != null || failure != null);
        return json;
    }

    /** Opens the feed as the game does and waits for its first page. */
    public VideoListFragment openFeed(String videoId) throws InterruptedException {
        // The list fragment is reached through the activity's main fragment and its home fragment.
        return openScreen(videoId).get().mainFragment.videoHomeFragment.listFragment;
    }

    /** Opens the feed's screen as the game does, waits for its first page and gives the screen's controller. */
    public ActivityController<VideoMainActivity> openScreen(String videoId) throws InterruptedException {
        // Under Robolectric this only queues the intent on the game screen. The next line takes
        // it, and the screen is then built from it with whatever extras the module put in, such as
        // the video id.
        VideoAppUtils.startVideoActivity(game, videoId);
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<VideoMainActivity> screen = Robolectric.buildActivity(VideoMainActivity.class, intent).setup();
        VideoListFragment feed = screen.get().mainFragment.videoHomeFragment.listFragment;
        // The first page has loaded and the first row's video started once the player manager
        // exists and reports playing.
        waitFor(() -> feed.playerManager != null && feed.playerManager.isPlaying());
        return screen;
    }

    @Test
    public void loginStoresTheUserAndAnswersJsonARefusedOneFails() throws Exception {
        // A successful login returns the user JSON and also stores the id, access token and full
        // user JSON under the module's preference keys.
        login("sgs_1002");
        JSONObject user = new JSONObject(json);
        assertEquals(1002, user.getLong("userId"));
        assertEquals("卧龙", user.getString("nick"));
        assertEquals(1002, DataStorageUtils.storage.preferences.getLong("video_user_id", 0));
        assertEquals(user.getString("accessToken"), DataStorageUtils.storage.preferences.getString("video_user_token", ""));
        assertTrue(DataStorageUtils.storage.preferences.getString("video_user_info", "").contains("\"userId\":1002"));

        // An unknown account yields no JSON and a failure carrying the server's code and message.
        login("nobody");
        assertNull(json);
        assertEquals("2001005 账号不存在", failure);
    }

    @Test
    public void withNoNetworkTheEnginesCallsHearOfItOnTheMainThread() throws Exception {
        // A null active NetworkInfo is how this test makes the device look offline.
        shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Thread[] heardOn = new Thread[1];
        // Both calls are made on the engine's GL thread, as the game's scripts make them, rather
        // than on the main thread.
        AppActivityTest.onGLThread(game, () -> {
            VideoAppUtils.sendCode(game, "13800000003", "8642");
            VideoAppUtils.login("sgs_1001", new ILoginListener() {
                @Override
                public void onFailed(int code, String msg) {
                    failure = code + " " + msg;
                    // Records which thread delivered the failure, so the next assertions can
                    // require the main thread although the call came from the GL thread.
                    heardOn[0] = Thread.currentThread();
                }

                @Override
                public void onsuccess(String result) {
                }
            });
        });
        waitFor(() -> failure != null);
        assertEquals("-1 网络不畅 请重试", failure);
        assertSame(Looper.getMainLooper().getThread(), heardOn[0]);
        // Besides the callback, the user is shown the same network message as a toast.
        assertEquals("网络不畅 请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendCodeLogsInWithThePhoneAndOpensTheFeedAWrongCodeShowsTheMessage() throws Exception {
        // A wrong code only shows a toast; getNextStartedActivity consumes the queue, so the later
        // check sees just the activity started by the correct code.
        VideoAppUtils.sendCode(game, "13800000003", "0000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(game).getNextStartedActivity());

        VideoAppUtils.sendCode(game, "13800000003", "8642");
        // peekNextStartedActivity leaves the intent queued, so the get on the next line still
        // returns it.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(VideoMainActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1003, DataStorageUtils.storage.preferences.getLong("video_user_id", 0));
    }

    @Test
    public void theFeedOpensAtTheVideoAndShowsItsRows() throws Exception {
        login("sgs_1001");
        VideoListFragment feed = openFeed("4");
        // Opening at video 4 puts that video first, followed by the rest of the first page.
        assertEquals(VideoServer.FEED_PAGE, feed.videoList.size());
        assertEquals(4, feed.videoList.get(0).videoInfo.videoId);
        VideoIndexHolder row = VideoListFragment.getCurrentHolder(feed);
        assertEquals(0, row.getAdapterPosition());
        assertEquals("#教学#八阵图的正确用法", row.mainInfoView.contentView.getText().toString());
        assertEquals("@ 卧龙", row.mainInfoView.nicknameView.getText().toString());
        assertEquals("420", row.mainInfoView.likeNumView.getText().toString());
        assertEquals("0", row.mainInfoView.commentNumView.getText().toString());
        assertTrue(((VideoMainActivity) feed.getActivity()).mainFragment.homeTab.isSelected());
        // The cover image is filled asynchronously, so it is awaited rather than asserted
        // directly.
        waitFor(() -> row.coverImage.getDrawable() != null);
    }

    /**
     * Down time and event time are both the current uptime, giving a single-pointer event with no
     * meta state.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap in the middle of the page, then the wait that tells it from a double tap. */
    private static void tapThePage(VideoListFragment feed) {
        View list = feed.recyclerView;
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, list.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() / 2f, list.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    /** A finger's swipe up (positive) or down over the settled list, in 50 ms. */
    private static void swipe(VideoListFragment feed, int pixels) throws InterruptedException {
        // Waits for any earlier fling or snap to settle, since a list still scrolling would absorb
        // the new gesture.
        waitFor(() -> feed.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        View list = feed.recyclerView;
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 10 ms apart, each a fifth of the distance further. With pixels 300 the finger
        // is at y-60, y-120 and so on up to y-300, which is 300 px in 50 ms, about 6000 px/s. A
        // positive value moves the finger up and the content toward the next row.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y - pixels * i / 5f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y - pixels, 0));
    }

    @Test
    public void swipingPlaysTheNextVideoAndReportsThePreviousOneWithItsPlayTime() throws Exception {
        login("sgs_1004");
        VideoListFragment feed = openFeed("1");
        // Two seconds of looper time let the first video play long enough that the report for it
        // later shows at least 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SimpleExoPlayer first = feed.playerManager.player;
        // Counts the reports sent so far, so the wait below only ends on a report caused by the
        // swipe.
        int reported = server.statuses.size();

        swipe(feed, 300);
        waitFor(() -> feed.currentPosition == 1 && feed.playerManager != null && feed.playerManager.isPlaying());
        // Moving to a new row creates a new ExoPlayer instance instead of reusing the first one.
        assertNotSame(first, feed.playerManager.player);
        // The shared player layout is moved into row 1's item view, which is how the visible row
        // gets the video.
        assertSame(feed.layoutManager.findViewByPosition(1), feed.playerLayout.getParent());
        assertEquals(2, feed.currentVideo.videoId);
        waitFor(() -> server.statuses.size() > reported);
        JsonObject status = server.statuses.get(server.statuses.size() - 1);
        // The report names the new item and the previous one together with the time the previous
        // one played.
        assertEquals(2, status.get("itemId").getAsLong());
        assertEquals(1, status.get("preItemId").getAsLong());
        assertTrue(status.get("preItemPlayTime").getAsInt() >= 1500);

        swipe(feed, 300);
        waitFor(() -> feed.currentPosition == 2 && feed.playerManager != null && feed.playerManager.isPlaying());
        // A negative distance swipes back down. From row 2 this lands on row 1, which holds video
        // 2 when the feed opened at video 1.
        swipe(feed, -300);
        waitFor(() -> feed.currentPosition != 2 && feed.playerManager != null && feed.playerManager.isPlaying());
        assertEquals(1, feed.currentPosition);
        assertEquals(2, feed.currentVideo.videoId);
    }

    @Test
    public void aSlowDragReleasedWithoutAFlingPlaysTheVideoItRestsOn() throws Exception {
        login("sgs_1002");
        VideoListFragment feed = openFeed("1");
        View list = feed.recyclerView;
        float x = list.getWidth() / 2f;
        // The drag starts at 80% of the height and moves up 60% in 20 steps of 100 ms, 3% of the
        // height per step, taking 2 s in all.
        float y = list.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 100 * i, MotionEvent.ACTION_MOVE, x, y - list.getHeight() * 0.6f * i / 20, 0));
        }
        // The finger rests before it lifts, so the list is let go with no speed.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 2500, MotionEvent.ACTION_MOVE, x, y - list.getHeight() * 0.6f, 0));
        // The last move and the lift share the same time and place, so the velocity tracker sees
        // no speed and the list settles rather than flings.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 2500, MotionEvent.ACTION_UP, x, y - list.getHeight() * 0.6f, 0));
        waitFor(() -> feed.currentPosition == 1 && feed.playerManager != null && feed.playerManager.isPlaying());
        assertSame(feed.layoutManager.findViewByPosition(1), feed.playerLayout.getParent());
        assertEquals(2, feed.currentVideo.videoId);
    }

    @Test
    public void aRowWithoutVideoInfoIsShownAndDoubleTappedWithoutACrash() throws Exception {
        login("sgs_1003");
        VideoListFragment feed = openFeed("5");
        // Only type and author are set on this row; its video info is left as the model constructs
        // it.
        VideoIndexListModel bare = new VideoIndexListModel();
        bare.type = 1;
        bare.author = feed.videoList.get(0).author;
        feed.videoList.add(bare);
        // Appends the bare row at the end of the adapter; the idle that follows lets layout run
        // before the scroll.
        feed.adapter.notifyItemInserted(feed.videoList.size() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        feed.recyclerView.scrollToPosition(feed.videoList.size() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        VideoIndexHolder row = VideoListFragment.getCurrentHolder(feed);
        // The current holder is bound to the bare model itself, which shows the row was laid out
        // without a crash.
        assertSame(bare, row.mainInfoView.videoModel);

        View list = feed.recyclerView;
        long t = SystemClock.uptimeMillis();
        // Two taps 120 ms apart at a third of the width, close enough to count as a double tap.
        for (long at : new long[] {t, t + 120}) {
            list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, list.getWidth() / 3f, list.getHeight() / 2f, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, list.getWidth() / 3f, list.getHeight() / 2f, 0));
        }
        // The double tap adds one view to the like container, so the like animation still runs for
        // the bare row.
        assertEquals(1, row.likeView.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms the bare row is still not marked as liked.
        assertFalse(bare.userDigg);
    }

    @Test
    public void aTapPausesAndResumesAndDraggingTheSeekBarSeeks() throws Exception {
        login("sgs_1003");
        VideoListFragment feed = openFeed("4");
        SimpleExoPlayer player = feed.playerManager.player;

        tapThePage(feed);
        // Pausing clears playWhenReady rather than releasing the player, so the same instance
        // resumes later.
        assertFalse(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, feed.stopIcon.getVisibility());
        long paused = player.getCurrentPosition();
        // One second of looper time passes while paused, and the position must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(paused, player.getCurrentPosition());

        tapThePage(feed);
        assertTrue(feed.playerManager.isPlaying());
        assertEquals(View.GONE, feed.stopIcon.getVisibility());

        AppCompatSeekBar bar = feed.seekBar.seekBar;
        // The bar's range for this video is 62000; the seek checks below scale from it.
        assertEquals(62000, bar.getMax());
        float y = bar.getHeight() / 2f;
        // A drag from x=1 to 75% of the width gives 0.75 × 62000 = 46500. The 1000 tolerance
        // absorbs the bar's padding.
        touch(bar, MotionEvent.ACTION_DOWN, 1, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.75f, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.75f, y);
        assertEquals(46500, bar.getProgress(), 1000);
        // On release the player is sought to the bar's progress, within 100.
        assertEquals(bar.getProgress(), player.getCurrentPosition(), 100);

        // A tap on the bar, through the list as a finger's would go.
        int[] at = new int[2];
        int[] list = new int[2];
        bar.getLocationInWindow(at);
        feed.recyclerView.getLocationInWindow(list);
        // The list takes touch coordinates in its own space, so the bar's window position is
        // converted by subtracting the list's. A quarter of the width gives 0.25 × 62000 = 15500.
        float x = at[0] - list[0] + bar.getWidth() * 0.25f;
        touch(feed.recyclerView, MotionEvent.ACTION_DOWN, x, at[1] - list[1] + y);
        touch(feed.recyclerView, MotionEvent.ACTION_UP, x, at[1] - list[1] + y);
        // Waits past the double-tap timeout, as tapThePage does, so the gesture detector finishes
        // with the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
        assertEquals(15500, player.getCurrentPosition(), 1000);
        // A tap that lands on the bar seeks without pausing, unlike a tap elsewhere on the page.
        assertTrue(feed.playerManager.isPlaying());
    }

    @Test
    public void loadMoreAtTheEndAndRetryAfterAFailedLoad() throws Exception {
        login("sgs_1001");
        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VideoAppUtils.startVideoActivity(game, "2");
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        VideoListFragment feed = activity.mainFragment.videoHomeFragment.listFragment;
        // With no network the first load fails and the feed shows its error view.
        waitFor(() -> feed.errorView.getVisibility() == View.VISIBLE);
        assertEquals("网络不畅 请重试", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The retry button reloads the first page now that the network is back, and the error view
        // hides.
        feed.errorView.refreshView.performClick();
        waitFor(() -> feed.videoList.size() == VideoServer.FEED_PAGE);
        assertEquals(View.GONE, feed.errorView.getVisibility());

        // Loading more appends a second page; opened at video 2, index 3 then holds video 5.
        feed.refreshLayout.autoLoadMore();
        waitFor(() -> feed.videoList.size() == 2 * VideoServer.FEED_PAGE);
        assertEquals(5, feed.videoList.get(3).videoInfo.videoId);
        // The adapter reports six rows once both pages are in.
        assertEquals(6, feed.adapter.getItemCount());
        assertEquals(View.GONE, feed.loadingHeader.getVisibility());
    }
}
