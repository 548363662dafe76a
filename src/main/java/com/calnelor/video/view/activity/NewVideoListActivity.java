/*
 * Shows a list of videos handed over as a JSON array in the intent, starting at a chosen index,
 * and lets the user open the profile of the author of the video on screen. onCreate parses the
 * array straight into the new VideoListFragment's videoList before the fragment is attached with
 * commitNow, so the list is filled before the fragment joins the activity. onPostCreate then posts
 * a scroll to the start position onto the fragment's RecyclerView, which must exist by then. The
 * inner listener tracks the current author and switches orientation.
 */
package com.calnelor.video.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.calnelor.video.R;
import com.calnelor.video.base.BaseActivity;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.view.fragment.ScrollToPositionRunnable;
import com.calnelor.video.view.fragment.VideoListFragment;
import com.google.gson.Gson;

import java.util.Arrays;

/** Plays a given list of videos (extra "videos", JSON) from the extra "position" on. */
public class NewVideoListActivity extends BaseActivity {
    public VideoListFragment listFragment;
    public long currentUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_main);
        listFragment = new VideoListFragment();
        // Gson returns null for a missing extra, which the check below covers.
        VideoIndexListModel[] videos = new Gson().fromJson(getIntent().getStringExtra("videos"), VideoIndexListModel[].class);
        if (videos != null) {
            listFragment.videoList.addAll(Arrays.asList(videos));
        }
        // An empty Bundle, so the fragment gets no open_type or videoId, unlike the feed that
        // VideoHomeFragment sets up.
        listFragment.setArguments(new Bundle());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, listFragment).commitNow();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Posted so the scroll runs on a later pass of the main thread, after the list has had a
        // chance to lay out; a missing position means 0, the first video.
        listFragment.recyclerView.post(new ScrollToPositionRunnable(listFragment, getIntent().getIntExtra("position", 0)));
    }

    public class VideoListChangeListener implements VideoListFragment.OnVideoListChangeListener {
        @Override
        public void onChange(int position, long userId) {
            // Kept so openPersonalPage can pass it as user_id; until the first onChange it is 0.
            currentUserId = userId;
        }

        @Override
        public void openPersonalPage() {
            startActivity(new Intent(NewVideoListActivity.this, PersonalHomepageActivity.class).putExtra("user_id", currentUserId));
        }

        @Override
        public void setIsLandScape(boolean isLandScape) {
            // The activity is rotated and the fragment adapts its own views to match.
            setRequestedOrientation(isLandScape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            listFragment.setIsLandScape(isLandScape);
        }
    }
}
