/*
 * Exercises the feed's social actions against the service that the test app calls: liking by
 * heart, by count and by double tap, following from a row, the avatar opening the author's page, a
 * rejected token, and connectivity toasts. Each test logs in as a chosen user, opens the feed at a
 * video id through the shared helper, and acts on the current row's views. It then waits with the
 * helper's waitFor until the answer shows. Some checks read the service again through its own
 * clients, in served and unfollow, instead of trusting the views. Follows are undone at the end of
 * each test, so later tests find the author unfollowed.
 */
package com.calnelor.video;

import static com.calnelor.video.globe.VideoAppUtilsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnelor.video.adapter.VideoIndexAdapter.VideoIndexHolder;
import com.calnelor.video.globe.VideoAppUtilsTest;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.FollowClient;
import com.calnelor.video.http.client.VideoPostListClient;
import com.calnelor.video.model.ListResult;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.utils.DataStorageUtils;
import com.calnelor.video.view.activity.PersonalHomepageActivity;
import com.calnelor.video.view.fragment.VideoListFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Like, follow, the author's page, an expired login and network toasts, from the feed that VideoAppUtils opens. */
@RunWith(RobolectricTestRunner.class)
public class LikeFollowTest {
    /**
     * Each test gets a fresh helper, because JUnit builds a new instance of the class for every
     * test method.
     */
    private final VideoAppUtilsTest app = new VideoAppUtilsTest();
    /**
     * Written by the subscriber in served and read after its wait. It is reset to null on each
     * call, so an earlier result cannot end the next wait.
     */
    private VideoIndexListModel listed;

    @Before
    public void openTheGame() throws Exception {
        app.openTheGame();
    }

    /** Lets the click debounce pass, as a user's next tap half a second later would. */
    private static void later() {
        // 600 ms of looper time is longer than the half-second debounce that would otherwise drop
        // the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void doubleTap(View view) {
        // The four events are stamped 0, 50, 120 and 170 ms after this base time, so the second
        // tap starts 120 ms after the first. That is inside Android's default double-tap timeout
        // of 300 ms.
        long t = SystemClock.uptimeMillis();
        // A third of the way across and halfway down, which is a point inside the view's bounds.
        float x = view.getWidth() / 3f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 170, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The video as the service now lists it among its author's posts, for the logged-in user. */
    private VideoIndexListModel served(long authorId, long videoId) throws InterruptedException {
        listed = null;
        new VideoPostListClient(authorId, 0, 20).getNetFlowable().subscribe(new HttpResultSubscriber<ListResult<VideoIndexListModel>>() {
            @Override
            public void onSuccess(ListResult<VideoIndexListModel> result, long now) {
                // Keeps the last model whose id matches. If none matches, listed stays null and
                // the wait below fails the test.
                for (VideoIndexListModel model : result.list) {
                    if (model.videoInfo.videoId == videoId) {
                        listed = model;
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
            }
        });
        waitFor(() -> listed != null);
        return listed;
    }

    @Test
    public void theHeartTheCountAndADoubleTapLikeAndTheServiceKeepsIt() throws Exception {
        app.login("sgs_1004");
        VideoListFragment feed = app.openFeed("6");
        VideoIndexHolder row = VideoListFragment.getCurrentHolder(feed);
        // The row starts at 98 likes, so each step below can check an exact count.
        assertEquals("98", row.mainInfoView.likeNumView.getText().toString());

        row.mainInfoView.likeButton.performClick();
        waitFor(() -> "99".equals(row.mainInfoView.likeNumView.getText().toString()));
        assertTrue(row.mainInfoView.likeButton.isSelected());
        // served reads the service's own listing, which shows the like was stored and not only
        // drawn.
        assertEquals(99, served(1003, 6).videoInfo.diggCount);
        assertTrue(listed.userDigg);

        // Without this pause, the next tap would fall inside the debounce and be dropped.
        later();
        row.mainInfoView.likeNumView.performClick();
        waitFor(() -> "98".equals(row.mainInfoView.likeNumView.getText().toString()));
        assertFalse(row.mainInfoView.likeButton.isSelected());
        assertFalse(served(1003, 6).userDigg);

        // On an unliked video, the double tap draws a heart in likeView at once and also sends a
        // like.
        doubleTap(feed.recyclerView);
        assertEquals(1, row.likeView.getChildCount());
        assertNotNull(((ImageView) row.likeView.getChildAt(0)).getDrawable());
        waitFor(() -> "99".equals(row.mainInfoView.likeNumView.getText().toString()));
        assertTrue(row.mainInfoView.likeButton.isSelected());
        later();
        // A liked video keeps its like: the heart shows, and no unlike goes out.
        doubleTap(feed.recyclerView);
        // served waits on the service, which also gives any wrongly sent unlike time to arrive
        // before the count is checked.
        assertEquals(99, served(1003, 6).videoInfo.diggCount);
        assertEquals("99", row.mainInfoView.likeNumView.getText().toString());
        // After 2 s the heart has been taken out of likeView again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, row.likeView.getChildCount());

        // Unlikes once more, so the service holds 98 again for later tests.
        row.mainInfoView.likeButton.performClick();
        waitFor(() -> "98".equals(row.mainInfoView.likeNumView.getText().toString()));
    }

    @Test
    public void followingTheAuthorMarksEveryRowByThem() throws Exception {
        app.login("sgs_1004");
        VideoListFragment feed = app.openFeed("1");
        // Loads more rows, and the wait below expects six videos once they arrive.
        feed.loadVideoList();
        waitFor(() -> feed.videoList.size() == 6);
        // The fourth video is by 1002, the same author as the row being followed.
        assertEquals(1002, feed.videoList.get(3).author.userId);
        assertFalse(feed.videoList.get(3).focused);
        VideoIndexHolder row = VideoListFragment.getCurrentHolder(feed);
        assertEquals(View.VISIBLE, row.mainInfoView.focusView.getVisibility());

        row.mainInfoView.focusView.performClick();
        // The wait is on a different model from the one tapped, which shows the follow is applied
        // to every video by that author.
        waitFor(() -> feed.videoList.get(3).focused);
        assertTrue(feed.videoList.get(0).focused);
        // A video by another author stays unmarked.
        assertFalse(feed.videoList.get(1).focused);
        // The button hides after a delay, and 2 s covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, row.mainInfoView.focusView.getVisibility());
        feed.recyclerView.scrollToPosition(3);
        // Lets the scroll lay out the fourth row so that its holder exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        VideoIndexHolder fourth = (VideoIndexHolder) feed.recyclerView.findViewHolderForAdapterPosition(3);
        // A row bound after the follow also comes up without the button.
        assertEquals(View.GONE, fourth.mainInfoView.focusView.getVisibility());

        unfollow(1002);
    }

    @Test
    public void aFollowAnsweredAfterTheRowShowsAnotherVideoMarksTheAuthorTapped() throws Exception {
        app.login("sgs_1003");
        VideoListFragment feed = app.openFeed("1");
        VideoIndexHolder row = VideoListFragment.getCurrentHolder(feed);
        // Kept before the rebind, so it still refers to the tapped video's model after the row
        // shows another video.
        VideoIndexListModel tapped = row.mainInfoView.videoModel;
        assertEquals(1002, tapped.author.userId);
        row.mainInfoView.focusView.performClick();
        // Before the answer, the list binds the row to the next video (by 1003, the user).
        feed.adapter.onBindViewHolder(row, 1);
        // The answer marks the model that was tapped, not whichever model the row shows now.
        waitFor(() -> tapped.focused);
        assertFalse(feed.videoList.get(1).focused);

        unfollow(1002);
    }

    @Test
    public void theAuthorsAvatarOpensTheirPageAndBackCloses() throws Exception {
        app.login("sgs_1001");
        VideoListFragment feed = app.openFeed("4");
        VideoListFragment.getCurrentHolder(feed).mainInfoView.avatarView.performClick();
        // Returns the intent that the click started, without running that activity.
        Intent intent = shadowOf(feed.getActivity()).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), intent.getComponent().getClassName());
        // The default of 0 means this also fails if the extra is missing.
        assertEquals(1002, intent.getLongExtra("user_id", 0));

        // Built from the same intent, so the page reads the same user id.
        PersonalHomepageActivity page = Robolectric.buildActivity(PersonalHomepageActivity.class, intent).setup().get();
        waitFor(() -> "卧龙".equals(page.infoFragment.nicknameView.getText().toString()));
        assertEquals("作品(2)", page.infoFragment.viewPager.getAdapter().getPageTitle(0));
        // The author's page has only the works tab.
        assertEquals(1, page.infoFragment.viewPager.getAdapter().getCount());
        page.infoFragment.backView.performClick();
        assertTrue(page.isFinishing());
        // Back finishes only the author's page and leaves the feed's activity running.
        assertFalse(feed.getActivity().isFinishing());
    }

    @Test
    public void anExpiredLoginIsClearedWithAToast() throws Exception {
        app.login("sgs_1003");
        VideoListFragment feed = app.openFeed("7");
        // The service no longer knows the stored token.
        DataStorageUtils.saveToken("expired-" + DataStorageUtils.storage.preferences.getString("video_user_token", ""));
        VideoIndexHolder row = VideoListFragment.getCurrentHolder(feed);
        String likes = row.mainInfoView.likeNumView.getText().toString();
        row.mainInfoView.likeButton.performClick();
        // The toast follows the service's answer, so waitFor idles the looper until it arrives.
        waitFor(() -> "登录信息失效".equals(ShadowToast.getTextOfLatestToast()));
        // After the rejection, the stored user id reads 0, the token is empty and the user info
        // key is gone.
        assertEquals(0, DataStorageUtils.storage.preferences.getLong("video_user_id", -1));
        assertEquals("", DataStorageUtils.storage.preferences.getString("video_user_token", null));
        assertFalse(DataStorageUtils.storage.preferences.contains("video_user_info"));
        // The failed like leaves both the count and the heart as they were.
        assertEquals(likes, row.mainInfoView.likeNumView.getText().toString());
        assertFalse(row.mainInfoView.likeButton.isSelected());
    }

    @Test
    public void networkChangesShowTheirToasts() throws Exception {
        app.login("sgs_1003");
        VideoListFragment feed = app.openFeed("3");
        // The shadow of this ConnectivityManager lets the test set the active network before each
        // broadcast.
        ConnectivityManager connectivity = feed.getActivity().getSystemService(ConnectivityManager.class);
        // The same intent is sent after each change; only the active network set before the send
        // differs.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        feed.getActivity().sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前为非wifi环境，请注意流量消耗", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        feed.getActivity().sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不给力，请检查网络", ShadowToast.getTextOfLatestToast());

        // Counted before switching to Wi-Fi, so the check below shows that no toast appeared, not
        // merely one with other text.
        int shown = ShadowToast.shownToastCount();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        feed.getActivity().sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /** Unfollows the author on the service again, so later tests see them unfollowed. */
    private static void unfollow(long authorId) throws Exception {
        // A one-element array, because the anonymous subscriber cannot assign a local variable.
        boolean[] undone = {false};
        // A failure is ignored here; waitFor then fails the calling test once its wait runs out.
        new FollowClient(authorId, 2).getNetFlowable().subscribe(new HttpResultSubscriber<Void>() {
            @Override
            public void onSuccess(Void result, long now) {
                undone[0] = true;
            }

            @Override
            public void onFailure(int code, Throwable throwable) {
            }
        });
        waitFor(() -> undone[0]);
    }
}
