package com.calnelor.video.view.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnelor.video.R;
import com.calnelor.video.base.BaseFragment;
import com.calnelor.video.callback.OnPersonalInfoCallback;
import com.calnelor.video.http.client.PersonalProfileClient;
import com.calnelor.video.tablayout.SlidingTabLayout;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.utils.DimenUtils;
import com.calnelor.video.utils.StatusBarUtils;
import com.calnelor.video.widgets.CustomSlideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile page for userId. Its tabs are built only after loadProfile gets a response.
 */
public class PersonalInfoFragment extends BaseFragment {
    public ImageView backView;
    public ImageView avatarView;
    public TextView nicknameView;
    public SlidingTabLayout tabLayout;
    public CustomSlideViewPager viewPager;

    /**
     * MainFragment sets this before any profile load. loadProfile reads it at call time.
     */
    public long userId;
    public List<String> titles = new ArrayList<>();
    public List<Fragment> pages = new ArrayList<>();

    public OnPersonalInfoCallback callback;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void initView(View view) {
        avatarView = view.findViewById(R.id.iv_avatar);
        nicknameView = view.findViewById(R.id.tv_nickname);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        backView = view.findViewById(R.id.iv_back);
        // Moves the back button down by the status bar height, in pixels.
        backView.setY(StatusBarUtils.getStatusBarHeight(getActivity()));
        AntiShakeClickUtils.setAntiShakeClickListener(backView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is forwarded to callback. Nothing happens when none is set.
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
    }

    /**
     * Nothing loads here. Data waits for loadProfile, which MainFragment calls when page 1 is
     * selected.
     */
    @Override
    public void initData() {
    }

    public void loadProfile() {
        // The id is captured now, so the response is judged against the id that was requested.
        long profileId = userId;
        new PersonalProfileClient(profileId).bind(this).getNetFlowable().subscribe(new PersonalInfoFragment$2(this, profileId));
    }
}
