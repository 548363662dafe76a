/*
 * Builds the home tab as two pages in a pager, followed users and the recommended feed, under a
 * tab strip with a back button. initData creates both pages and gives the feed open_type 1 and the
 * videoId from this fragment's own arguments. It shows the feed page first. Swiping between pages
 * is turned off, so only the tabs switch them. Visibility hints and landscape changes are passed
 * on to the feed. setIsLandScape relies on initView and initData having run, since it uses
 * tabLayout and listFragment.
 */
package com.calnelor.video.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calnelor.video.R;
import com.calnelor.video.base.BaseFragment;
import com.calnelor.video.callback.OnVideoHomeCallback;
import com.calnelor.video.tablayout.SlidingTabLayout;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.widgets.CustomSlideViewPager;
import com.calnelor.video.widgets.CustomViewPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab: followed users and the recommended feed, which opens first at the given video. */
public class VideoHomeFragment extends BaseFragment {
    public CustomSlideViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public ImageView backView;
    public OnVideoHomeCallback callback;
    public FocusFragment focusFragment;
    public VideoListFragment listFragment;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_video_home, null);
    }

    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);
        backView = view.findViewById(R.id.iv_back);
        // Goes through AntiShakeClickUtils and does nothing while callback is unset.
        AntiShakeClickUtils.setAntiShakeClickListener(backView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
    }

    @Override
    public void initData() {
        focusFragment = new FocusFragment();
        listFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("open_type", 1);
        // With no arguments the feed gets an empty videoId; with arguments that lack the key it
        // gets null.
        bundle.putString("videoId", getArguments() == null ? "" : getArguments().getString("videoId"));
        listFragment.setArguments(bundle);
        List<Fragment> pages = new ArrayList<>();
        pages.add(focusFragment);
        pages.add(listFragment);
        // Titles match pages by index: 关注 for focusFragment and 推荐 for listFragment.
        viewPager.setAdapter(new CustomViewPagerAdapter(getChildFragmentManager(), pages, Arrays.asList("关注", "推荐")));
        // Swiping is disabled, so pages change only through the tab strip or code.
        viewPager.setSlideEnable(false);
        // Index 1 is the recommended feed, so it opens first.
        viewPager.setCurrentItem(1);
        // Connected after the adapter and current item are set, so the strip starts on the feed's
        // tab.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (listFragment != null) {
            // The feed counts as visible only when this fragment is and the pager shows page 1;
            // being visible on the followed page gives false. The null check covers calls made
            // before initData.
            listFragment.setUserVisibleHint(isVisibleToUser && viewPager.getCurrentItem() == 1);
        }
    }

    public void setIsLandScape(boolean landScape) {
        tabLayout.setVisibility(landScape ? View.GONE : View.VISIBLE);
        backView.setVisibility(landScape ? View.GONE : View.VISIBLE);
        listFragment.setIsLandScape(landScape);
    }
}
