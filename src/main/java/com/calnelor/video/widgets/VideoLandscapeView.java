/*
 * Full-screen overlay shown over landscape playback. It inflates its layout, wires the follow,
 * avatar, exit, barrage-input and barrage-toggle clicks, and feeds barrages to a VideoBarrageScene
 * in step with playback. The host sets videoModel and sceneCallback and calls showBarrages with
 * the playback position in milliseconds; that position is also stored and stamped on barrages the
 * user sends. Barrages are fetched in five-minute pages, cached per page in barrageCache and
 * removed as they are shown, while loadingMap keeps a page from being requested twice at once.
 * Server answers for follow and like update the model and the icons, and a follow change is also
 * published on RxBus.
 */
package com.calnelor.video.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.TransitionManager;

import com.calnelor.video.R;
import com.calnelor.video.event.FocusChangeEvent;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.VideoLikeClient;
import com.calnelor.video.http.client.FollowClient;
import com.calnelor.video.http.client.GetBarrageListClient;
import com.calnelor.video.http.client.PostBarrageClient;
import com.calnelor.video.model.BarrageModel;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.utils.NumFormatUtils;
import com.calnelor.video.model.VideoInfoModel;
import com.calnelor.video.model.req.ReqBarrage;
import com.calnelor.video.scene.OnSceneCallback;
import com.calnelor.video.scene.VideoBarrageScene;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.utils.DimenUtils;
import com.calnelor.video.utils.RxBus;
import com.calnelor.video.utils.StatusBarUtils;
import com.calnelor.video.utils.ToastUtils;
import com.calnelor.video.widgets.dialog.InputDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 全屏播放的时候展示的View
 */
public class VideoLandscapeView extends ConstraintLayout {
    public ImageView backView;
    public TextView titleView;
    public CircleImageView avatarView;
    public ImageView focusView;
    public CustomLikeButton likeButton;
    public TextView likeNumView;
    public TextView landscapeView;
    public TextView sendBarrageView;
    public ImageView barrageToggle;
    public FrameLayout barrageLayout;

    /**
     * Created lazily the first time the barrage toggle is selected, which initView triggers
     * itself; it is null before that, so every use checks it.
     */
    public VideoBarrageScene barrageScene;

    /**
     * Video currently shown; set from outside and read by each click handler and network callback
     * at the moment it runs, so each of them checks it for null.
     */
    public VideoIndexListModel videoModel;

    /**
     * Receives open-profile and leave-landscape requests; those clicks do nothing while it is
     * null.
     */
    public OnSceneCallback sceneCallback;

    /**
     * Last playback position in milliseconds passed to showBarrages, used as the time stamp of a
     * barrage the user posts.
     */
    public int progress;

    /**
     * Page index to the barrages of that page not yet shown; showBarrages removes each barrage as
     * it displays it, so a page empties as it plays.
     */
    public Map<Integer, List<BarrageModel>> barrageCache = new HashMap<>();
    /**
     * Page indexes with a fetch in flight; only the presence of a key is checked, and the key is
     * removed on success or failure so a failed page can be asked for again.
     */
    public Map<Integer, Boolean> loadingMap = new HashMap<>();

    public VideoLandscapeView(Context context) {
        this(context, null);
    }

    public VideoLandscapeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLandscapeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates scene_video_landscape into this view and caches its children in the public fields
     * before wiring the clicks; it ends by clicking the barrage toggle once so barrages start
     * switched on.
     */
    public final void initView(Context context) {
        View root = inflate(context, R.layout.scene_video_landscape, this);
        backView = root.findViewById(R.id.iv_back);
        titleView = root.findViewById(R.id.tv_title);
        avatarView = root.findViewById(R.id.iv_avatar);
        focusView = root.findViewById(R.id.iv_focus);
        likeButton = root.findViewById(R.id.iv_like);
        likeNumView = root.findViewById(R.id.tv_like_num);
        landscapeView = root.findViewById(R.id.tv_landscape);
        sendBarrageView = root.findViewById(R.id.tv_send_barrage);
        barrageToggle = root.findViewById(R.id.iv_barrage);
        barrageLayout = root.findViewById(R.id.fl_barrage);
        // 标题往下移
        titleView.setY(StatusBarUtils.getStatusBarHeight(getContext()));
        // Centers the back button vertically on the title, e.g. a 40 px title and a 24 px button
        // put the button 8 px below the title's top.
        backView.setY(titleView.getY() + (titleView.getHeight() - backView.getHeight()) / 2f);

        AntiShakeClickUtils.setAntiShakeClickListener(focusView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoModel != null) {
                    // The model clicked on, kept for the answer: the view may show another by then.
                    final VideoIndexListModel model = videoModel;
                    boolean isFollow = model.focused;
                    // Sends 2 when the author is already followed and 1 when not; the flag is
                    // flipped only after the server answers, and a failure just shows the error
                    // text.
                    new FollowClient(model.author.userId, isFollow ? 2 : 1).getNetFlowable().subscribe(new HttpResultSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void data, long count) {
                            applyFollowResult(model);
                        }

                        @Override
                        public void onFailure(int errorCode, Throwable e) {
                            ToastUtils.show(e.getMessage());
                        }
                    });
                }
            }


            // Runs on success: flips the clicked model's followed flag, sets the matching icon,
            // plays the hide animation only when now followed, and publishes the new state.
            private void applyFollowResult(VideoIndexListModel model) {
                model.focused = !model.focused;
                focusView.setImageResource(model.focused ? R.mipmap.ic_video_focus_selected : R.mipmap.ic_video_focus_normal);
                ObjectAnimator animator = ObjectAnimator.ofFloat(focusView, ImageView.ROTATION, -120f, 0f);
                animator.setDuration(100);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(focusView, ImageView.ALPHA, 1f, 0f);
                animator2.setStartDelay(1000);
                animator2.setDuration(500);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once faded to zero alpha the button is also taken out of the layout, so
                        // it takes no more clicks.
                        focusView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // Rotation runs first for 100 ms. The fade starts 1000 ms after the rotation ends
                // and lasts 500 ms, so the button is gone about 1.6 s after a follow succeeds. After an
                // unfollow it stays, to follow again.
                animatorSet.play(animator).before(animator2);
                if (model.focused) {
                    animatorSet.start();
                }
                // Published for both directions, with the author's user id and the new flag, for
                // any subscriber of the bus.
                RxBus.getInstance().bus.onNext(new FocusChangeEvent(model.author.userId, model.focused));
            }
        });
        AntiShakeClickUtils.setAntiShakeClickListener(avatarView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneCallback != null) {
                    sceneCallback.openPersonalPage();
                }
            }
        });
        AntiShakeClickUtils.setAntiShakeClickListener(sendBarrageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoModel != null && videoModel.videoInfo != null) {
                    // A new dialog is built on each click; its send listener posts the text and,
                    // on success, shows the barrage at once.
                    InputDialog inputDialog = new InputDialog(getContext());
                    String hint = "点击发送弹幕";
                    EditText edit = inputDialog.inputEdit;
                    if (edit != null) {
                        edit.setHint(TextUtils.isEmpty(hint) ? "点击发表评论" : hint);
                    }
                    inputDialog.sendListener = new InputDialog.OnSendClickListener() {
                        @Override
                        public void onSendClick(String content) {
                            // Checked again because sending happens later than the click; the
                            // barrage goes to the video shown at send time.
                            if (videoModel != null && videoModel.videoInfo != null) {
                                ReqBarrage request = new ReqBarrage();
                                request.msg = content;
                                request.videoId = videoModel.videoInfo.videoId;
                                // Stamped with the last position given to showBarrages, in
                                // milliseconds, rather than read from the player.
                                request.progress = VideoLandscapeView.this.progress;
                                new PostBarrageClient(request).getNetFlowable().subscribe(new HttpResultSubscriber<Void>() {
                                    @Override
                                    public void onSuccess(Void data, long count) {
                                        applyBarrageResult();
                                    }

                                    @Override
                                    public void onFailure(int errorCode, Throwable e) {
                                        ToastUtils.show(e.getMessage());
                                    }

                                    // Builds a local barrage from the request and adds it straight
                                    // to the scene, so the sender sees it without a refetch; it is
                                    // not put into barrageCache, and nothing is shown while the
                                    // scene is null.
                                    private void applyBarrageResult() {
                                        BarrageModel model = new BarrageModel();
                                        model.color = request.color;
                                        model.fontsize = request.fontsize;
                                        model.msg = request.msg;
                                        model.showTime = request.progress;
                                        model.type = request.type;
                                        model.videoId = request.videoId;
                                        if (barrageScene != null) {
                                            barrageScene.addBarrage(model);
                                        }
                                    }
                                });
                            }
                        }
                    };
                    inputDialog.show();
                }
            }
        });
        // Both this and the back button ask the callback to leave landscape; the view itself does
        // not change orientation.
        AntiShakeClickUtils.setAntiShakeClickListener(landscapeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneCallback != null) {
                    sceneCallback.setIsLandScape(false);
                }
            }
        });
        AntiShakeClickUtils.setAntiShakeClickListener(backView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneCallback != null) {
                    sceneCallback.setIsLandScape(false);
                }
            }
        });
        // Each click flips the selection; the first selection creates the scene in barrageLayout
        // and enters it with TransitionManager.go, later ones only show or hide the layout and
        // keep the scene.
        barrageToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                barrageToggle.setSelected(!barrageToggle.isSelected());
                if (barrageToggle.isSelected()) {
                    if (barrageScene == null) {
                        barrageScene = VideoBarrageScene.create(barrageLayout, R.layout.scene_video_barrage, getContext());
                        TransitionManager.go(barrageScene);
                    }
                    barrageLayout.setVisibility(VISIBLE);
                } else {
                    barrageLayout.setVisibility(GONE);
                }
            }
        });
        // Views start unselected, so this click selects the toggle, creates the scene and shows
        // barrages as soon as the view is built.
        barrageToggle.performClick();
    }

    /**
     * Shows the barrages due at the given second. A page not cached and not loading is fetched and
     * nothing is shown on this call. A page still loading shows nothing. A cached page shows each
     * barrage whose second matches the current one.
     */
    public void showBarrages(int progress) {
        if (videoModel == null || videoModel.videoInfo == null) {
            return;
        }
        this.progress = progress;
        // E.g. 725000 ms gives second 725 and minute 12, so the page is 12 / 5 + 1 = 3, which
        // covers minutes 10 to 14.
        int second = progress / 1000;
        int minute = second / 60;
        // 弹幕按每5分钟一段分页加载，页码从1开始
        int index = minute / 5 + 1;
        List<BarrageModel> list = barrageCache.get(index);
        // Page not cached and no request running: mark it, fetch it and return; while the fetch
        // runs, list stays null and the check below returns.
        if (list == null && loadingMap.get(index) == null) {
            loadingMap.put(index, true);
            new GetBarrageListClient(videoModel.videoInfo.videoId, index).getNetFlowable().subscribe(new HttpResultSubscriber<List<BarrageModel>>() {
                @Override
                public void onSuccess(List<BarrageModel> data, long count) {
                    handleBarrageList(data);
                }

                @Override
                public void onFailure(int errorCode, Throwable e) {
                    // Clearing the mark lets the next call for this page retry it.
                    loadingMap.remove(index);
                }

                private void handleBarrageList(List<BarrageModel> data) {
                    // A null answer is stored as an empty list, so the page counts as loaded and
                    // is not requested again.
                    if (data == null) {
                        data = new ArrayList<>(0);
                    }
                    barrageCache.put(index, data);
                    loadingMap.remove(index);
                }
            });
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // Matches by whole second, e.g. a barrage at 725400 ms shows for any position from 725000
        // to 725999 ms; it is removed even when no scene exists, so each barrage shows at most
        // once and seeking back does not replay it.
        for (Iterator<BarrageModel> iterator = list.iterator(); iterator.hasNext(); ) {
            BarrageModel barrage = iterator.next();
            int barrageSecond = barrage.showTime / 1000;
            if (barrageSecond == second) {
                if (barrageScene != null) {
                    barrageScene.addBarrage(barrage);
                }
                // Removal goes through the iterator because the list changes during the loop.
                iterator.remove();
            }
        }

    }

    /**
     * Like handler for the model given at binding. The request asks for the opposite of that
     * model's current like state.
     */
    public void doLike(VideoIndexListModel model) {
        // model and its videoInfo are read without a null check, so callers must pass a bound
        // model.
        long videoId = model.videoInfo.videoId;
        boolean isDigg = !model.userDigg;
        // The subscriber keeps the requested state, so success applies that state rather than
        // flipping again.
        new VideoLikeClient(videoId, isDigg).getNetFlowable().subscribe(new LikeSubscriber(isDigg));
    }

    /**
     * Subscriber for one like request; isDigg is the state asked for, true for a like and false
     * for an unlike.
     */
    public class LikeSubscriber extends HttpResultSubscriber<Void> {
        public final boolean isDigg;

        public LikeSubscriber(boolean isDigg) {
            this.isDigg = isDigg;
        }

        @Override
        public void onSuccess(Void data, long count) {
            applyLikeResult();
        }

        @Override
        public void onFailure(int errorCode, Throwable e) {
            ToastUtils.show(e.getMessage());
        }

        // Applies the result to the view's current model, not the one given to doLike. The count
        // changes by one locally without reading the server total, e.g.
        // 99 becomes 100 on a like.
        private void applyLikeResult() {
            VideoIndexListModel videoModel = VideoLandscapeView.this.videoModel;
            if (videoModel != null) {
                videoModel.userDigg = isDigg;
                VideoInfoModel videoInfoModel = videoModel.videoInfo;
                int diggCount;
                // userDigg was just set to isDigg, so a like adds one and an unlike takes one off.
                if (videoModel.userDigg) {
                    diggCount = videoInfoModel.diggCount + 1;
                } else {
                    diggCount = videoInfoModel.diggCount - 1;
                }
                videoInfoModel.diggCount = diggCount;
                likeNumView.setText(NumFormatUtils.formatCount(diggCount));
                likeNumView.setSelected(isDigg);
                likeButton.setSelected(isDigg);
                // Both views show the new state; only a like plays the button animation.
                if (isDigg) {
                    likeButton.startAnimation();
                }
            }
        }
    }
}
