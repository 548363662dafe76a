/*
 * Hosts the MainFragment that holds the home feed and profile tabs. onCreate forwards the intent's
 * videoId to the fragment through its arguments and gives it a back callback that closes the
 * activity. It then attaches the fragment synchronously. The inner listener keeps the author id of
 * the video on screen and opens that author's PersonalHomepageActivity. When the video goes full
 * screen, it hides the feed's widgets and the tab bar around them.
 */
package com.calnelor.video.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.calnelor.video.R;
import com.calnelor.video.base.BaseActivity;
import com.calnelor.video.callback.OnPersonalInfoCallback;
import com.calnelor.video.view.fragment.MainFragment;
import com.calnelor.video.view.fragment.VideoListFragment;

/** The short-video screen: home feed and own profile, opened at the video in the extra "videoId". */
public class VideoMainActivity extends BaseActivity {
    public MainFragment mainFragment;
    /** Author of the video on screen. */
    public long currentUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_main);
        mainFragment = new MainFragment();
        Bundle bundle = new Bundle();
        // Stored even when the extra is missing, in which case the value is null.
        bundle.putString("videoId", getIntent().getStringExtra("videoId"));
        mainFragment.setArguments(bundle);
        mainFragment.personalInfoCallback = new OnPersonalInfoCallback() {
            @Override
            public void onBack() {
                finish();
            }
        };
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mainFragment).commitNow();
    }

    public class VideoListChangeListener implements VideoListFragment.OnVideoListChangeListener {
        @Override
        public void onChange(int position, long userId) {
            currentUserId = userId;
        }

        @Override
        public void openPersonalPage() {
            // Uses the id last set by onChange; it is 0 if no video has been reported yet.
            startActivity(new Intent(VideoMainActivity.this, PersonalHomepageActivity.class).putExtra("user_id", currentUserId));
        }

        @Override
        public void setIsLandScape(boolean isLandScape) {
            setRequestedOrientation(isLandScape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Needs mainFragment.videoHomeFragment to exist already, so this only works once
            // MainFragment has built its pages; the feed's own widgets are switched before the
            // activity's tab bar.
            mainFragment.videoHomeFragment.setIsLandScape(isLandScape);
            // The 首页/我 tab bar and its line are hidden over a full-screen video.
            ((View) mainFragment.homeTab.getParent()).setVisibility(isLandScape ? View.GONE : View.VISIBLE);
            mainFragment.tabLine.setVisibility(isLandScape ? View.GONE : View.VISIBLE);
        }
    }
}
