/*
 * Shows a user's avatar, nickname and a tab strip of video list pages, all filled from a profile
 * request. Nothing is fetched in initData; loadProfile must be called, and it sends the current
 * userId to PersonalProfileClient. ProfileSubscriber then rebuilds the titles and pages lists,
 * installs a new pager adapter, and resizes the tab strip to fit one tab or several. The back
 * button only forwards to callback.
 */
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
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.PersonalProfileClient;
import com.calnelor.video.model.PersonalInfoModel;
import com.calnelor.video.tablayout.SlidingTabLayout;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.utils.DataStorageUtils;
import com.calnelor.video.utils.DimenUtils;
import com.calnelor.video.utils.GlideUtils;
import com.calnelor.video.utils.ScreenUtils;
import com.calnelor.video.utils.StatusBarUtils;
import com.calnelor.video.widgets.CustomSlideViewPager;
import com.calnelor.video.widgets.CustomViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoFragment extends BaseFragment {
    public ImageView backView;
    public ImageView avatarView;
    public TextView nicknameView;
    public SlidingTabLayout tabLayout;
    public CustomSlideViewPager viewPager;

    /**
     * Assigned by the host before loadProfile runs. It is compared with the stored video_user_id
     * to choose between own-profile tabs and another user's tabs.
     */
    public long userId;
    /**
     * titles and pages are parallel lists, matched index for index, and are handed together to the
     * pager adapter.
     */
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
                if (callback != null) {
                    callback.onBack();
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    public void loadProfile() {
        // The id is copied into the subscriber, so the own-profile check uses the id that was
        // requested even if userId changes before the response arrives.
        long profileId = userId;
        new PersonalProfileClient(profileId).bind(this).getNetFlowable().subscribe(new ProfileSubscriber(this, profileId));
    }

    public static class ProfileSubscriber extends HttpResultSubscriber<PersonalInfoModel> {
        public final PersonalInfoFragment owner;
        public final long userId;

        public ProfileSubscriber(PersonalInfoFragment personalInfoFragment, long userId) {
            this.owner = personalInfoFragment;
            this.userId = userId;
        }

        @Override
        public void onSuccess(PersonalInfoModel model, long requestTime) {
            if (model != null) {
                GlideUtils.loadImage(owner.getActivity(), owner.avatarView, model.avatar,
                        R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default);
                owner.nicknameView.setText(model.nick);

                // Both lists are emptied before rebuilding, so repeated loads replace the tabs
                // instead of adding to them.
                owner.titles.clear();
                owner.pages.clear();

                // On the stored user's own profile, the 收藏 tab always appears with list type 0,
                // and the 作品 tab with type 1 appears only when posts is above 0. Another user's
                // profile gets just the 作品 tab. Example: favorites 3 and posts 0 give one tab
                // titled 收藏(3).
                if (userId == DataStorageUtils.storage.preferences.getLong("video_user_id", 0L)) {
                    String collectTitle = "收藏";
                    if (model.favorites > 0) {
                        collectTitle += "(" + model.favorites + ")";
                    }
                    owner.titles.add(collectTitle);
                    owner.pages.add(VideoCollectListFragment.newInstance(0, userId));

                    if (model.posts > 0) {
                        String postTitle = "作品";
                        postTitle += "(" + model.posts + ")";
                        owner.titles.add(postTitle);
                        owner.pages.add(VideoCollectListFragment.newInstance(1, userId));
                    }
                } else {
                    String postTitle = "作品";
                    // A count is appended only when it is positive, so posts 5 gives 作品(5) and
                    // posts 0 gives plain 作品.
                    if (model.posts > 0) {
                        postTitle += "(" + model.posts + ")";
                    }
                    owner.titles.add(postTitle);
                    owner.pages.add(VideoCollectListFragment.newInstance(1, userId));
                }

                // A fresh adapter is set on each success, and the tab strip is then re-attached so
                // it reads the new titles.
                owner.viewPager.setAdapter(new CustomViewPagerAdapter(owner.getChildFragmentManager(), owner.pages, owner.titles));
                owner.tabLayout.setViewPager(owner.viewPager);

                // A single tab wraps its content, with a 12dp left margin and no indicator. Two
                // tabs span the full width, with a 2-unit indicator and no margin.
                if (owner.pages.size() == 1) {
                    owner.tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    owner.tabLayout.setIndicatorHeight(0);
                    ((ViewGroup.MarginLayoutParams)owner.tabLayout.getLayoutParams()).leftMargin = ScreenUtils.dp2px(owner.tabLayout.getContext(), 12);
                } else {
                    owner.tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    owner.tabLayout.setIndicatorHeight(2);
                    ((ViewGroup.MarginLayoutParams)owner.tabLayout.getLayoutParams()).leftMargin = 0;
                }
                // The layout params were changed in place, so a layout pass is requested for the
                // changes to take effect.
                owner.tabLayout.requestLayout();
            }
        }

        /**
         * Failures are ignored, so the header and tabs keep whatever the last successful response
         * set.
         */
        @Override
        public void onFailure(int errCode, Throwable throwable) {
        }

    }
}
