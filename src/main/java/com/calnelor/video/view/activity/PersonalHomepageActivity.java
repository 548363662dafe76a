/*
 * Hosts a PersonalInfoFragment for one user. The user id from the intent and a back callback that
 * finishes the activity are set on the fragment before it is added with commitNow. The profile is
 * loaded in onPostCreate, after onStart.
 */
package com.calnelor.video.view.activity;

import android.os.Bundle;

import com.calnelor.video.R;
import com.calnelor.video.base.BaseActivity;
import com.calnelor.video.callback.OnPersonalInfoCallback;
import com.calnelor.video.view.fragment.PersonalInfoFragment;

/** The profile of the user in the extra "user_id". */
public class PersonalHomepageActivity extends BaseActivity {
    public PersonalInfoFragment infoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_main);
        infoFragment = new PersonalInfoFragment();
        // A missing extra gives user id 0.
        infoFragment.userId = getIntent().getLongExtra("user_id", 0L);
        infoFragment.callback = new OnPersonalInfoCallback() {
            @Override
            public void onBack() {
                finish();
            }
        };
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, infoFragment).commitNow();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onStart, once the fragment added in onCreate has moved up with the activity.
        infoFragment.loadProfile();
    }
}
