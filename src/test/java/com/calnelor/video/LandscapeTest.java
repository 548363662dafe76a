/*
 * Drives full-screen playback of one landscape feed video under Robolectric. Setup logs in and
 * opens the main activity on video "2". Each test taps the current row's full-screen control, then
 * turnTheScreen applies the requested orientation as a configuration change. All time passes
 * through the main looper: play advances its clock so the player and the progress timer run, while
 * waitFor idles it in real time so network answers arrive without moving the play position. The
 * barrage timing checks depend on that split.
 */
package com.calnelor.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnelor.video.adapter.VideoIndexAdapter.VideoIndexHolder;
import com.calnelor.video.globe.VideoAppUtilsTest;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.GetBarrageListClient;
import com.calnelor.video.model.BarrageModel;
import com.calnelor.video.utils.StatusBarUtils;
import com.calnelor.video.view.activity.VideoMainActivity;
import com.calnelor.video.view.fragment.VideoListFragment;
import com.calnelor.video.widgets.VideoLandscapeView;
import com.calnelor.video.widgets.dialog.InputDialog;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Full screen for a landscape video (video 2, 95 s, with barrages at 2 s and 65 s), opened from the feed as the game opens it. */
@RunWith(RobolectricTestRunner.class)
public class LandscapeTest {
    /**
     * Each test gets a fresh helper, because JUnit builds a new instance of the class for every
     * test method.
     */
    private final VideoAppUtilsTest app = new VideoAppUtilsTest();
    /**
     * Kept so turnTheScreen can hand configuration changes to it and check that the same activity
     * instance survives them.
     */
    private ActivityController<VideoMainActivity> screen;
    /**
     * The home tab's feed fragment, whose player manager and current row the tests inspect.
     */
    private VideoListFragment feed;

    @Before
    public void openTheFeedAtALandscapeVideo() throws Exception {
        app.openTheGame();
        // A null login result fails setup here, before any screen opens, rather than later in a
        // view assertion.
        assertNotNull(app.login("sgs_1002"));
        screen = app.openScreen("2");
        // Reached through public fields of the activity's main fragment, so it needs the activity
        // that openScreen returned.
        feed = screen.get().mainFragment.videoHomeFragment.listFragment;
    }

    /** Idles the main looper without moving its clock, so the play position stays where the test put it. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep give background work about 5 s of real time. The
        // idle() between rounds runs whatever that work posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition still false after about 5 s fails the
        // test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Plays on for the given time (the player's clock and the fragment's progress timer both run on it). */
    private static void play(long millis) {
        // idleFor moves the looper's clock forward by millis and runs every task due in that span.
        // For example, play(500) followed by play(1000) moves playback on by about 1.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Turns the screen to the orientation that the activity asked for, as the system does. */
    private void turnTheScreen() {
        // Read before the change is applied, because the activity's requested orientation decides
        // which qualifier goes on next.
        boolean landscape = screen.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        VideoMainActivity activity = screen.get();
        // The "+" form changes only the orientation of the current configuration and keeps the
        // density set by any Config on the test.
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        screen.configurationChange();
        // Fails if the change recreated the activity, since the fields the tests hold would then
        // point at the old instance.
        assertSame(activity, screen.get());
        // Runs the layout and callbacks posted by the change before the caller inspects any views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VideoIndexHolder row() {
        // Looked up on every call rather than cached, so views read after a rotation come from the
        // row as it is then.
        return VideoListFragment.getCurrentHolder(feed);
    }

    private VideoLandscapeView enterFullScreen() {
        // The click only makes the request; the screen does not turn until turnTheScreen applies
        // it.
        row().mainInfoView.landscapeView.performClick();
        turnTheScreen();
        // Returns the row's own landscape view, not the button clicked above.
        return row().landscapeView;
    }

    /** Records the text of each barrage that the layer shows, from the moment it starts to run across. */
    private static List<String> shownBarrages(VideoLandscapeView view) {
        // The listener fills this on the main thread, so reading it after play or waitFor sees
        // every child added so far.
        List<String> shown = new ArrayList<>();
        view.barrageScene.barrageView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // Each added child is read as a TextView; the list keeps duplicates and the order
                // in which they appeared.
                shown.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return shown;
    }

    @Test
    public void fullScreenTurnsTheScreenAndLeavesByItsButtonOrBackWithTheSameVideoPlaying() throws Exception {
        // Held across both rounds so each round can check that leaving full screen kept this very
        // same player.
        SimpleExoPlayer player = feed.playerManager.player;
        assertEquals(View.VISIBLE, row().mainInfoView.landscapeView.getVisibility());
        // Round 0 leaves full screen by the full-screen button again, and round 1 by the back
        // button.
        for (int exit = 0; exit < 2; exit++) {
            VideoLandscapeView view = enterFullScreen();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.get().getRequestedOrientation());
            assertTrue(feed.isLandScape);
            assertSame(screen.get(), feed.getActivity());
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(View.GONE, row().mainInfoView.getVisibility());
            // Fails if any one of the three bottom tab views is still shown in full screen.
            assertFalse(screen.get().mainFragment.homeTab.isShown() || screen.get().mainFragment.meTab.isShown() || screen.get().mainFragment.tabLine.isShown());
            assertEquals("新手必看：身份局入门", view.titleView.getText().toString());
            // Lets layout and the progress timer run before the player view's height is checked.
            play(300);
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, feed.playerView.getLayoutParams().height);

            (exit == 0 ? view.landscapeView : view.backView).performClick();
            turnTheScreen();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
            assertFalse(feed.isLandScape);
            assertEquals(View.GONE, row().landscapeView.getVisibility());
            assertEquals(View.VISIBLE, row().mainInfoView.getVisibility());
            assertTrue(screen.get().mainFragment.homeTab.isShown() && screen.get().mainFragment.meTab.isShown() && screen.get().mainFragment.tabLine.isShown());
            // Same player and still playing: the turn back to portrait must not rebuild or stop
            // playback.
            assertSame(player, feed.playerManager.player);
            assertTrue(feed.playerManager.isPlaying());
            assertEquals(2, feed.currentVideo.videoId);
            // Plays on, so the next round starts from a running player rather than from the
            // instant after the turn.
            play(600);
        }
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theFullScreenTitleAndTheMeTabBackButtonSitBelowTheStatusBarInPixels() throws Exception {
        int statusBar = StatusBarUtils.getStatusBarHeight(screen.get());
        // The Config pins the density, so the status bar height is a fixed pixel value that the
        // offsets below can be compared against.
        assertEquals(72, statusBar);
        VideoLandscapeView view = enterFullScreen();
        // The 0.5 tolerance covers comparing the float translationY with the integer pixel height.
        assertEquals(statusBar, view.titleView.getTranslationY(), 0.5f);
        assertEquals(statusBar, view.backView.getTranslationY(), 0.5f);
        screen.get().mainFragment.meTab.performClick();
        // The Me tab's back button gets the same offset, and it is reached here straight from full
        // screen.
        assertEquals(statusBar, screen.get().mainFragment.personalInfoFragment.backView.getTranslationY(), 0.5f);
    }

    @Test
    public void barragesOfTheSegmentAreFetchedAndEachShowsWhenThePlayPositionReachesIt() throws Exception {
        VideoLandscapeView view = enterFullScreen();
        List<String> shown = shownBarrages(view);
        play(500);
        // Barrages are fetched per segment, and cache key 1 is the segment that holds both the 2 s
        // and the 65 s barrage.
        waitFor(() -> view.barrageCache.containsKey(1));
        play(1000);
        // After 1.5 s of looper time the player is still short of the 2 s barrage, so it must not
        // have shown yet.
        assertTrue(feed.playerManager.player.getCurrentPosition() < 2000);
        assertFalse(shown.contains("前排"));
        play(1000);
        // The failure message includes the shown list and the view's progress, so it reports where
        // playback stood.
        assertTrue(shown + " at " + view.progress, shown.contains("前排"));
        // The one at 65 s, in the same segment, waits for its time.
        assertFalse(shown.contains("讲得清楚"));
        // The 65 s barrage is already in the cache, so its absence above shows that it waits for
        // the play position, not for a fetch.
        assertTrue(view.barrageCache.get(1).stream().anyMatch(barrage -> "讲得清楚".equals(barrage.msg)));
    }

    @Test
    public void theBarrageSwitchHidesAndShowsTheBarrageLayer() throws Exception {
        VideoLandscapeView view = enterFullScreen();
        assertTrue(view.barrageToggle.isSelected());
        assertEquals(View.VISIBLE, view.barrageLayout.getVisibility());
        // The barrage view is a child of barrageLayout, so hiding the layout hides every barrage
        // at once.
        assertSame(view.barrageLayout, view.barrageScene.barrageView.getParent());
        view.barrageToggle.performClick();
        assertFalse(view.barrageToggle.isSelected());
        assertEquals(View.GONE, view.barrageLayout.getVisibility());
        view.barrageToggle.performClick();
        assertTrue(view.barrageToggle.isSelected());
        assertEquals(View.VISIBLE, view.barrageLayout.getVisibility());
    }

    @Test
    public void aSentBarrageIsPostedWithThePlayPositionAndRunsAcrossOnceAccepted() throws Exception {
        VideoLandscapeView view = enterFullScreen();
        play(1500);
        // Read before the dialog opens, and waitFor never moves the clock, so the position cannot
        // change while the text is typed.
        int position = view.progress;
        // The listener is installed after playing, so only barrages added from here on are
        // recorded.
        List<String> shown = shownBarrages(view);
        assertTrue(position >= 1000);
        view.sendBarrageView.performClick();
        // The latest dialog is the one that the send button just opened.
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.inputEdit.setText("布阵好评");
        dialog.sendView.performClick();
        // Sending closes the dialog at once, before the service answers.
        assertFalse(dialog.isShowing());
        // The barrage runs across only after the service accepts it, so this waits on the network
        // answer.
        waitFor(() -> shown.contains("布阵好评"));

        BarrageModel[] kept = new BarrageModel[1];
        // Reads segment 1 of video 2 straight from the service, apart from the view's cache, to
        // see what was stored.
        new GetBarrageListClient(2, 1).getNetFlowable().subscribe(new HttpResultSubscriber<List<BarrageModel>>() {
            @Override
            public void onSuccess(List<BarrageModel> list, long now) {
                for (BarrageModel barrage : list) {
                    if ("布阵好评".equals(barrage.msg)) {
                        kept[0] = barrage;
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
            }
        });
        waitFor(() -> kept[0] != null);
        // The stored showTime equals the progress read before sending, which shows the barrage was
        // posted with the play position.
        assertEquals(position, kept[0].showTime);
    }

    @Test
    public void likeAndFollowWorkInFullScreen() throws Exception {
        VideoLandscapeView view = enterFullScreen();
        // Taken from the model the view shows, so the check holds whatever count the service
        // starts with.
        int likes = view.videoModel.videoInfo.diggCount;
        view.likeButton.performClick();
        waitFor(() -> view.videoModel.userDigg);
        assertEquals(likes + 1, view.videoModel.videoInfo.diggCount);
        assertTrue(view.likeButton.isSelected());
        assertTrue(view.likeNumView.isSelected());
        // Tapping the count toggles the like as well, so this undoes the like above.
        view.likeNumView.performClick();
        waitFor(() -> !view.videoModel.userDigg);
        assertEquals(likes, view.videoModel.videoInfo.diggCount);
        assertFalse(view.likeButton.isSelected());

        assertEquals(View.VISIBLE, view.focusView.getVisibility());
        view.focusView.performClick();
        waitFor(() -> view.videoModel.focused);
        play(2000);
        // The follow button stays visible for a while after the follow is confirmed; 2 s of play
        // is enough for it to hide.
        assertEquals(View.GONE, view.focusView.getVisibility());
    }
}
