/*
 * Hosts a two-page pager whose pages are a VideoHomeFragment and a PersonalInfoFragment, switched
 * by the home and me tab buttons because swiping is disabled. initData builds both pages: it
 * passes the videoId argument to the first page and the stored video_user_id to the second, and it
 * routes each page's back action to personalInfoCallback. Selecting page 1 shows bgView and asks
 * the profile page to load, while selecting page 0 hides bgView. initData uses the views found in
 * initView, so it depends on initView having run first.
 */
package com.calnelor.video.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calnelor.video.R;
import com.calnelor.video.base.BaseFragment;
import com.calnelor.video.callback.OnPersonalInfoCallback;
import com.calnelor.video.callback.OnVideoHomeCallback;
import com.calnelor.video.utils.DataStorageUtils;
import com.calnelor.video.widgets.CustomSlideViewPager;
import com.calnelor.video.widgets.CustomTabButton;
import com.calnelor.video.widgets.CustomViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment {
    public CustomSlideViewPager viewPager;
    public CustomTabButton homeTab;
    public CustomTabButton meTab;
    public View bgView;
    public View tabLine;

    /**
     * Set from outside this class; while it is null, back actions from either page do nothing.
     */
    public OnPersonalInfoCallback personalInfoCallback;
    public String videoId = "";
    public List<Fragment> fragments = new ArrayList<>();
    public CustomViewPagerAdapter pagerAdapter;

    public VideoHomeFragment videoHomeFragment;
    public PersonalInfoFragment personalInfoFragment;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_main, null);
    }

    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        homeTab = view.findViewById(R.id.view_tab_home);
        meTab = view.findViewById(R.id.view_tab_me);
        bgView = view.findViewById(R.id.view_bg);
        tabLine = view.findViewById(R.id.view_tab_line);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the video page; before initData creates that page, only
        // this fragment receives the hint.
        if (videoHomeFragment != null) {
            videoHomeFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            videoId = getArguments().getString("videoId");
        }

        videoHomeFragment = new VideoHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("videoId", videoId);
        videoHomeFragment.setArguments(bundle);
        fragments.add(videoHomeFragment);
        videoHomeFragment.callback = new OnVideoHomeCallback() {
            @Override
            public void onBack() {
                if (personalInfoCallback != null) {
                    personalInfoCallback.onBack();
                }
            }
        };

        personalInfoFragment = new PersonalInfoFragment();
        fragments.add(personalInfoFragment);
        // Defaults to 0 when no user id has been stored.
        personalInfoFragment.userId = DataStorageUtils.storage.preferences.getLong("video_user_id", 0L);
        personalInfoFragment.callback = new OnPersonalInfoCallback() {
            @Override
            public void onBack() {
                if (personalInfoCallback != null) {
                    personalInfoCallback.onBack();
                }
            }
        };

        pagerAdapter = new CustomViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With sliding off, the user changes pages through the tab buttons rather than by swiping.
        viewPager.setSlideEnable(false);

        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });
        meTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        // This runs before the page change listener below is added, so the initial selection
        // neither shows bgView nor loads the profile.
        selectTab(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    bgView.setVisibility(View.VISIBLE);
                    // The profile is fetched again on each switch to page 1, so the header and
                    // tabs show the latest response.
                    personalInfoFragment.loadProfile();
                } else {
                    bgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void selectTab(int pagePosition) {
        // 检测是否越界
        if (pagePosition < 0 || pagePosition > pagerAdapter.getCount()) {
            pagePosition = 0;
        }

        viewPager.setCurrentItem(pagePosition);
        // homeTab is marked selected for index 0 and meTab for index 1.
        homeTab.setSelected(pagePosition == 0);
        meTab.setSelected(pagePosition == 1);
    }
}
