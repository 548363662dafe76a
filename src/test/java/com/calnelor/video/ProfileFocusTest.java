/*
 * Checks the Me tab's profile and the list of followed users for the logged-in user. Each test
 * logs in, opens the feed at video "4" through the shared helper, and reaches other fragments
 * through the main activity's public fields. Waits use the helper's waitFor until the service's
 * answers show in the views. Toggling a follow in the followed list is checked against the feed's
 * own video models, so both screens must share follow state.
 */
package com.calnelor.video;

import static com.calnelor.video.globe.VideoAppUtilsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calnelor.video.adapter.FocusAdapter.FocusHolder;
import com.calnelor.video.globe.VideoAppUtilsTest;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.view.activity.PersonalHomepageActivity;
import com.calnelor.video.view.activity.VideoMainActivity;
import com.calnelor.video.view.fragment.FocusFragment;
import com.calnelor.video.view.fragment.MainFragment;
import com.calnelor.video.view.fragment.PersonalInfoFragment;
import com.calnelor.video.view.fragment.VideoCollectListFragment;
import com.calnelor.video.view.fragment.VideoListFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab and the followed users, from the feed that VideoAppUtils opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFocusTest {
    private final VideoAppUtilsTest app = new VideoAppUtilsTest();

    @Before
    public void openTheGame() throws Exception {
        app.openTheGame();
    }

    private static List<Long> ids(List<VideoIndexListModel> videos) {
        // Ids are kept in list order, so the equality checks below also check the order.
        List<Long> ids = new ArrayList<>();
        for (VideoIndexListModel video : videos) {
            ids.add(video.videoInfo.videoId);
        }
        return ids;
    }

    private static FocusHolder row(FocusFragment focus) {
        // The holder at position 0, which is null until a row is laid out; callers use it only
        // after a wait has seen a child.
        return (FocusHolder) focus.recyclerView.findViewHolderForAdapterPosition(0);
    }

    /** Opens the feed as user 1001 (who follows 1002) and turns to the followed users. */
    private FocusFragment openFollowed() throws InterruptedException {
        app.login("sgs_1001");
        VideoListFragment feed = app.openFeed("4");
        FocusFragment focus = ((VideoMainActivity) feed.getActivity()).mainFragment.videoHomeFragment.focusFragment;
        ((VideoMainActivity) feed.getActivity()).mainFragment.videoHomeFragment.tabLayout.getChildAt(0).performClick();
        // Exactly one row, because user 1001 follows only 1002.
        waitFor(() -> focus.recyclerView.getChildCount() == 1);
        return focus;
    }

    @Test
    public void theMeTabShowsTheProfileWithFavouritesAndWorksAndBackCloses() throws Exception {
        app.login("sgs_1001");
        VideoListFragment feed = app.openFeed("4");
        MainFragment main = ((VideoMainActivity) feed.getActivity()).mainFragment;
        main.meTab.performClick();
        // Item 1 of the main pager is the Me page.
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.meTab.isSelected());
        PersonalInfoFragment me = main.personalInfoFragment;
        waitFor(() -> "山海行者".equals(me.nicknameView.getText().toString()));
        assertEquals("收藏(2)", me.viewPager.getAdapter().getPageTitle(0));
        assertEquals("作品(1)", me.viewPager.getAdapter().getPageTitle(1));
        // Page 0 is favourites and page 1 is works, in the same order as the titles above.
        VideoCollectListFragment favourites = (VideoCollectListFragment) me.pages.get(0);
        VideoCollectListFragment works = (VideoCollectListFragment) me.pages.get(1);
        waitFor(() -> favourites.videos.size() == 2 && works.videos.size() == 1);
        // Both ids in the order the service returns them.
        assertEquals(List.of(3L, 5L), ids(favourites.videos));
        assertEquals(List.of(5L), ids(works.videos));
        waitFor(() -> me.avatarView.getDrawable() != null);

        me.backView.performClick();
        // Back on the Me page finishes the main activity itself.
        assertTrue(feed.getActivity().isFinishing());
    }

    @Test
    public void followedUsersListUnfollowAndFollowAgainAndOpenAPage() throws Exception {
        FocusFragment focus = openFollowed();
        VideoListFragment feed = ((VideoMainActivity) focus.getActivity()).mainFragment.videoHomeFragment.listFragment;
        assertEquals("卧龙", row(focus).nickname.getText().toString());
        assertEquals("已关注", row(focus).focus.getText().toString());
        // With at least one row, the empty view stays hidden.
        assertEquals(View.GONE, focus.emptyView.getVisibility());

        row(focus).focus.performClick();
        // The button's text flips only after the service answers.
        waitFor(() -> "关注".equals(row(focus).focus.getText().toString()));
        // The feed's first video, by the same author, becomes unfollowed too.
        assertFalse(feed.videoList.get(0).focused);
        // Lets the debounce pass before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        row(focus).focus.performClick();
        waitFor(() -> "已关注".equals(row(focus).focus.getText().toString()));
        assertTrue(feed.videoList.get(0).focused);

        row(focus).itemView.performClick();
        Intent intent = shadowOf(focus.getActivity()).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1002, intent.getLongExtra("user_id", 0));
    }

    @Test
    public void anEmptyLastPageLeavesTheListShown() throws Exception {
        FocusFragment focus = openFollowed();
        // The list has shrunk since a page said more would follow at 1: the next page comes back empty.
        focus.offset = 1;
        // INVISIBLE acts as a marker: the wait below ends once the load sets the empty view to any
        // other visibility.
        focus.emptyView.setVisibility(View.INVISIBLE);
        focus.loadFocusList();
        waitFor(() -> focus.emptyView.getVisibility() != View.INVISIBLE);
        // The row loaded earlier is kept when the later page comes back empty.
        assertEquals(1, focus.focusList.size());
        // GONE, because an empty page after earlier rows must not show the empty view.
        assertEquals(View.GONE, focus.emptyView.getVisibility());
    }
}
