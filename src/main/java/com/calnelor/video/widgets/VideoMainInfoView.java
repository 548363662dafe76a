/*
 * Overlay shown over portrait playback. It inflates its layout and wires the comment count,
 * report, follow, avatar and landscape buttons to the current videoModel, with sceneCallback
 * taking the profile and rotate requests. The comment dialog is kept while the same video is shown
 * and rebuilt for another one; its callback writes a changed count back to the model and the
 * label. The report dialog is made once and reloaded with a request for the current video on every
 * click. Follow and like answers from the server update the model and the icons, and a follow
 * change is also published on RxBus.
 */
package com.calnelor.video.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calnelor.video.R;
import com.calnelor.video.base.ActivityQueueManager;
import com.calnelor.video.event.FocusChangeEvent;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.VideoLikeClient;
import com.calnelor.video.http.client.FollowClient;
import com.calnelor.video.model.VideoIndexListModel;
import com.calnelor.video.model.VideoInfoModel;
import com.calnelor.video.model.req.ReqReportModel;
import com.calnelor.video.scene.OnSceneCallback;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.utils.NumFormatUtils;
import com.calnelor.video.utils.RxBus;
import com.calnelor.video.utils.ToastUtils;
import com.calnelor.video.widgets.dialog.CommentDialog;
import com.calnelor.video.widgets.dialog.ReportDialog;

/**
 * 竖屏播放的时候展示的View view
 */
public class VideoMainInfoView extends ConstraintLayout {

    public TextView nicknameView;
    public TextView contentView;
    public CircleImageView avatarView;
    public ImageView focusView;
    public CustomLikeButton likeButton;
    public TextView likeNumView;
    public TextView commentNumView;
    public TextView reportView;
    public TextView landscapeView;

    /**
     * Null until the comment count is first clicked.
     */
    public CommentDialog commentDialog;
    /**
     * Created on the first report click and reused for every video after that.
     */
    public ReportDialog reportDialog;

    /**
     * Video shown; set from outside and read by each handler when it runs, so each one checks it
     * for null.
     */
    public VideoIndexListModel videoModel;
    /**
     * Target for profile and landscape requests; those clicks do nothing while it is null.
     */
    public OnSceneCallback sceneCallback;

    public VideoMainInfoView(Context context) {
        this(context, null);
    }

    public VideoMainInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMainInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates scene_video_main into this view, caches its children in the public fields and wires
     * the clicks; unlike the landscape view it has no barrage controls.
     */
    public final void initView(Context context) {
        View root = inflate(context, R.layout.scene_video_main, this);
        nicknameView = root.findViewById(R.id.tv_nickname);
        contentView = root.findViewById(R.id.tv_content);
        avatarView = root.findViewById(R.id.iv_avatar);
        focusView = root.findViewById(R.id.iv_focus);
        likeButton = root.findViewById(R.id.btn_like);
        likeNumView = root.findViewById(R.id.tv_like_num);
        commentNumView = root.findViewById(R.id.tv_comment_num);
        reportView = root.findViewById(R.id.tv_report);
        landscapeView = root.findViewById(R.id.tv_landscape);
        AntiShakeClickUtils.setAntiShakeClickListener(commentNumView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoModel != null && videoModel.videoInfo != null) {
                    // The dialog is kept for its video and made anew when the view shows another.
                    if (commentDialog == null || commentDialog.videoId != videoModel.videoInfo.videoId) {
                        commentDialog = new CommentDialog(getContext(), videoModel.videoInfo.videoId);
                        commentDialog.callback = new CommentDialog.onCommentCallback() {
                            @Override
                            public void onCallback(final int commentNum) {
                                if (videoModel != null && videoModel.videoInfo != null) {
                                    if (videoModel.videoInfo.commentNum != commentNum) {
                                        videoModel.videoInfo.commentNum = commentNum;
                                        commentNumView.setText(NumFormatUtils.formatCount(commentNum));
                                    }
                                }

                            }
                        };
                    }
                    // Shown through the support fragment manager of the activity that
                    // ActivityQueueManager returns for index 0, tagged with the dialog's simple
                    // class name.
                    commentDialog.show(ActivityQueueManager.getInstance().getActivity(0).getSupportFragmentManager(), commentDialog.getClass().getSimpleName());
                }

            }
        });
        AntiShakeClickUtils.setAntiShakeClickListener(reportView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoModel != null && videoModel.videoInfo != null) {
                    ReqReportModel request = new ReqReportModel();
                    request.type = "video";
                    // The request names the video by its id as a string, with type video.
                    request.objectId = videoModel.videoInfo.videoId + "";
                    if (reportDialog == null) {
                        reportDialog = new ReportDialog(getContext());
                    }
                    // Reasons are loaded for this request on each click before the dialog shows,
                    // so the reused dialog reports the current video.
                    reportDialog.loadReportReasons(request);
                    reportDialog.showDialog();

                }
            }
        });
        AntiShakeClickUtils.setAntiShakeClickListener(focusView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoModel != null) {
                    // The model clicked on, kept for the answer: the view may show another by then.
                    final VideoIndexListModel model = videoModel;
                    boolean isFollow = model.focused;
                    // Sends 2 when the author is already followed and 1 when not; the flag flips
                    // only on success, and a failure shows the error text.
                    new FollowClient(model.author.userId, isFollow ? 2 : 1).getNetFlowable().subscribe(new HttpResultSubscriber<Void>() {
                        @Override
                        public void onSuccess(Void data, long count) {
                            applyFollowResult();
                        }

                        @Override
                        public void onFailure(int errorCode, Throwable e) {
                            ToastUtils.show(e.getMessage());
                        }

                        // Flips the clicked model's flag, sets the icon, runs the hide animation
                        // only after a follow, and publishes the new state with the author's user
                        // id on the bus for any subscriber.
                        private void applyFollowResult() {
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
                                    // After fading out, the button is taken out of the layout so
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
                            // Rotation runs first for 100 ms. The fade starts 1000 ms after the
                            // rotation ends and lasts 500 ms, then the button is hidden, about 1.6
                            // s after a follow succeeds. After an unfollow it stays, to follow again.
                            animatorSet.play(animator).before(animator2);
                            if (model.focused) {
                                animatorSet.start();
                            }
                            RxBus.getInstance().bus.onNext(new FocusChangeEvent(model.author.userId, model.focused));
                        }
                    });
                }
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
        AntiShakeClickUtils.setAntiShakeClickListener(landscapeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sceneCallback != null) {
                    // Asks the callback to switch to landscape; the view does not rotate itself.
                    sceneCallback.setIsLandScape(true);
                }
            }
        });
    }

    public void setVideoInfo(VideoInfoModel video) {

    }

    /**
     * True shows both the nickname and the text, false hides both; the two expressions differ in
     * form only.
     */
    public void switchTextView(boolean toggle) {
        nicknameView.setVisibility(!toggle ? GONE : VISIBLE);
        contentView.setVisibility(toggle ? VISIBLE : GONE);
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
        // The subscriber carries the requested state, so success applies that state instead of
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
        // 100 becomes 99 on an unlike.
        private void applyLikeResult() {
            VideoIndexListModel videoModel = VideoMainInfoView.this.videoModel;
            if (videoModel != null) {
                videoModel.userDigg = isDigg;
                VideoInfoModel videoInfoModel = videoModel.videoInfo;
                int diggCount;
                // userDigg was just set to isDigg, so a like adds one and an unlike takes one off,
                // e.g. 99 becomes 100 on a like.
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
