/*
 * Plays either a live room stream or an on-demand video in one player view, draws scrolling
 * danmaku over it, and runs three timed overlays: a gift count-up, a special gift with a seal
 * stamp, and a red box. The islive flag is set by the play overloads and drives the rest:
 * buffering options, which controls are visible, how gestures map to seeking, and whether danmaku
 * follow pauses and seeks. Live playback first gets a room URL from a shared static helper;
 * on-demand playback may first download a danmaku file that replaces the parser. Both paths post
 * message 0 to mHandler, which runs setUp, setVideoOption and startPlayLogic; onPrepared then
 * prepares the danmaku view, and its prepared callback starts it. The overlays share one Timer
 * whose tasks only post what-codes 1 to 5 to mPresentHandler, which changes the views, and each
 * overlay reports its result through sendChatCall.
 */
package com.shuyu.gsyvideoplayer.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teltaria.zhanqiAndroid.ChatServiceHelper;
import com.teltaria.zhanqiAndroid.LiveHelper;
import com.teltaria.zhanqiAndroid.UrlCallBack;
import com.teltaria.zhanqiAndroid.app.ParametersException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.PlayerViewListener;
import com.shuyu.gsyvideoplayer.listener.SgsVideoViewEventListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.DanamakuAdapter;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.NetworkUtils;
import com.shuyu.gsyvideoplayer.utils.SgsDanmukuParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Besides being the player widget, the view acts as the live helper's chat delegate: onChatCall
 * receives each chat event and passes it through sendChatCall to the registered event listener.
 */
public class SgsPlayerView extends StandardGSYVideoPlayer implements ChatServiceHelper.OnChatServiceCallerDelegate {

    private static final String TAG = SgsPlayerView.class.getSimpleName();

    /**
     * True by default. play(int, int, int) sets it, play(String) clears it, and setLiveState sets
     * it directly. It picks the buffer options, the control visibility, whether horizontal swipes
     * seek, and whether a refresh restores the playback position.
     */
    private boolean islive = true;
    /**
     * Milliseconds. startPlay passes it to GSYVideoManager.setTimeOut together with
     * mNeedTimeOutOther; setTimeOut replaces both.
     */
    private int mTimeOut = 8000;
    private boolean mNeedTimeOutOther = false;
    private int mTimeOutTimes = 0;
    /**
     * The room id, line and rate are stored by play(int, int, int) and setRoomID; the live helper
     * receives its own copies.
     */
    private int mRoomId = -1;
    private int mRoomLine = 0;
    private int mRoomRate = 0;
    private boolean mInit = false;
    /**
     * Static, so all instances share one helper. The first live play creates it and registers the
     * view that made the call as its chat delegate. release on any instance destroys it and nulls
     * it, so the next live play creates a fresh one.
     */
    private static LiveHelper sLiveHelper;

    public Typeface mTypeface = null;

    /**
     * Loads the font lazily from assets and caches it. If loading throws, the exception is
     * swallowed and null is returned, so every later call tries the load again.
     */
    public Typeface getTypeface() {
        if (mTypeface == null) {
            try {
                mTypeface = Typeface.createFromAsset(this.mContext.getAssets(), "res/fonts/wenq.ttf");
            }catch (Exception ex) {

            }
        }
        return mTypeface;
    }

    private int dip2px(float dpVal) {
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Root views of the gesture dialogs and the three overlays. initView looks them up; until then
     * they are null, which is why the dialog and reset methods check them.
     */
    private View mBrightnessView;
    private View mVolumeView;
    private View mProgressView;
    private View mNormalPresentView;
    private View mSpecialPresentView;
    private View mRedBoxView;
    private View mSpecialGroupView;

    /**
     * Refresh button. Its width at init is kept in mFreshViewWidth so that initLiveVisible can
     * restore it after collapsing the button to width 0 for on-demand playback.
     */
    ImageView mFreshView;
    int mFreshViewWidth;
    private ImageView mSpecialBoard_1;
    private ImageView mSpecialBoard_2;

    //danmu
    private BaseDanmakuParser mParser;
    private DanmakuContext mDanmakuContext;
    private IDanmakuView mDanmakuView;

    private TextView mDialogOffsetTime;
    private View mPauseTipView;
    private long mTotalPlayTime;
    private long mBeginPlayTime;
    /**
     * Sent with every chat call so that a listener shared by several player views can tell which
     * view the call came from.
     */
    private int mViewTag;
    private SgsVideoViewEventListener mSgsVideoViewEventListener;

    public void setViewTag(int viewTag) {
        mViewTag = viewTag;
    }

    public int getViewTag() {
        return mViewTag;
    }

    public void setOnSgsVideoViewEventListener(SgsVideoViewEventListener listener) {
        mSgsVideoViewEventListener = listener;
    }

    /** Hands a chat or overlay result to the helper, with this view's tag. */
    public void sendChatCall(String cmdId, String message) {
        if (mSgsVideoViewEventListener != null) {
            mSgsVideoViewEventListener.onChatCall(mViewTag, cmdId, message);
        }
    }

    /** The player's buffer cap in bytes, as setVideoOption sets it. */
    public void setBufferSize(long size) {
        ((IjkMediaPlayer) GSYVideoManager.instance().getMediaPlayer()).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", size);
    }

    public SgsPlayerView(Context context) {
        super(context);
    }

    public SgsPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SgsPlayerView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * initView runs after the base init and resolves every overlay, dialog and danmaku field by
     * id, so none of those fields may be used before construction finishes.
     */
    @Override
    protected void init(Context context) {
        super.init(context);

        //display
        initView();

    }

    /**
     * The shared live helper is destroyed for every instance, not only this one. Timer.cancel is
     * final: after release, scheduling any present or red-box task on this view throws
     * IllegalStateException.
     */
    @Override
    public void release() {
        if(sLiveHelper != null) {
            sLiveHelper.destroyLiveHelper();
            sLiveHelper = null;
        }
        mPresentTimer.cancel();
        super.release();
    }

    /**
     * Binds this subclass's own dialog views into the base class's dialog fields, wires the
     * buttons and overlay taps, sets up danmaku, and installs the callback that keeps on-demand
     * danmaku in step with pause and resume.
     */
    private void initView() {

        mBrightnessView = findViewById(R.id.app_video_brightness_box);
        mBrightnessDialogTv = (TextView)mBrightnessView.findViewById(R.id.app_video_brightness);

        mVolumeView = findViewById(R.id.app_video_volume);
        mDialogVolumeProgressBar = (ProgressBar) mVolumeView.findViewById(R.id.volume_progressbar);

        mProgressView = findViewById(R.id.app_video_progress);
        mDialogProgressBar = (ProgressBar) mProgressView.findViewById(R.id.duration_progressbar);
        mDialogSeekTime = (TextView)mProgressView.findViewById(R.id.tv_current);
        mDialogTotalTime = (TextView)mProgressView.findViewById(R.id.tv_duration);
        mDialogOffsetTime = (TextView)mProgressView.findViewById(R.id.tv_offsets);
        mDialogIcon = (ImageView)mProgressView.findViewById(R.id.duration_image_tip);
        mPauseTipView = findViewById(R.id.pauseTip);

        getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before toggleFullScreen because that method reads it to pick
                // the icon, the window flags and the layout size.
                isFullScreen = !isFullScreen;
                toggleFullScreen();
            }
        });

        mFreshView = (ImageView)findViewById(R.id.refresh);
        mFreshViewWidth = mFreshView.getLayoutParams().width;
        mFreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // refresh player
                refreshVideoPlayer();
            }
        });

        mNormalPresentView = findViewById(R.id.present_normal_box);
        mPresentCountTextView = (TextView)mNormalPresentView.findViewById(R.id.present_count);
        ((TextView)mNormalPresentView.findViewById(R.id.present_tip)).setTypeface(getTypeface());

        // Special present
        mSpecialPresentView = findViewById(R.id.present_special_box);
        mSpecialGroupView = mSpecialPresentView.findViewById(R.id.yuxi_group);
        mSpecialBoard_1 = (ImageView)mSpecialPresentView.findViewById(R.id.yuxi_board_1);
        mSpecialBoard_2 = (ImageView)mSpecialPresentView.findViewById(R.id.yuxi_board_2);

        ((TextView)mSpecialPresentView.findViewById(R.id.yuxi_des)).setTypeface(getTypeface());

        // Registering a listener, even an empty one, makes the box clickable, so taps on it stop
        // at the box instead of reaching the player surface underneath.
        mSpecialPresentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The goto button stops the countdown and reports result 2, which carries the anchor id.
        // The close button below reports result 1, the same result sent when the countdown runs
        // out.
        mSpecialPresentView.findViewById(R.id.yuxi_goto).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresentTask != null) {
                    mPresentTask.cancel();
                }
                mSpecialPresentView.setVisibility(View.INVISIBLE);
                onSpecialPresentFinish(2);
            }
        });

        mSpecialPresentView.findViewById(R.id.yuxi_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPresentTask != null) {
                    mPresentTask.cancel();
                }
                mSpecialPresentView.setVisibility(View.INVISIBLE);
                onSpecialPresentFinish(1);
            }
        });


        mRedBoxView = findViewById(R.id.present_red_box);
        ImageView redBoxButton = (ImageView)mRedBoxView.findViewById(R.id.red_box);
        redBoxButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap counts only once the countdown has reached mRedBoxDownTime. mRedBoxIsOpen
                // stays true until the 200 ms open fade ends, so taps during the fade cannot start
                // a second open or send a second report.
                if(mRedBoxTimeCount >= mRedBoxDownTime && mRedBoxIsOpen == false) {
                    mRedBoxIsOpen = true;
                    playRedBoxOpenAnim();
                }
            }
        });

        //danmaku, set state
        mDanmakuView = (DanmakuView)findViewById(R.id.danmaku_view);
        ImageView danmakuButton = (ImageView)findViewById(R.id.danmaku);
        danmakuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is the requested state. resolveDanmakuShow applies it on a later UI
                // pass and then sets the button icon from the view's real visibility.
                mDanmaKuShow = !mDanmaKuShow;
                resolveDanmakuShow();
            }
        });

        if(mThumbImageViewLayout != null) {
            mThumbImageViewLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentState == -1) {
                        // The network check applies only in state -1. After an auto-complete
                        // playback restarts with no check.
                        if (!CommonUtil.isWifiConnected(getActivityContext()) && mNeedShowWifiTip) {
                            showWifiDialog();
                            return;
                        }
                        clickThumbPlay();
                    } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                        clickThumbPlay();
                    }
                }
            });
        }
        initDanmaku();
        // Only on-demand danmaku follow the player's stop and resume; live danmaku keep scrolling
        // while the video is paused. On resume, a pending seek position stored by onSeekComplete
        // is applied in place of a plain resume, and is then cleared to -1.
        setStandardVideoAllCallBack(new PlayerViewListener() {
            @Override
            public void onClickResume(String url, Object... objects) {
                if(!islive) {
                    if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
                        if (getDanmakuStartSeekPosition() != -1) {
                            resolveDanmakuSeek(SgsPlayerView.this, getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1);
                        } else {
                            mDanmakuView.resume();
                        }
                    }
                }
            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {
                if(!islive) {
                    if (mDanmakuView != null && mDanmakuView.isPrepared()) {
                        mDanmakuView.pause();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_view;
    }

    /**
     * Called from message 0 and from startPlay, before setUp. Live hides the time labels and the
     * progress bar and shows the refresh button at its original width. On-demand shows the
     * progress controls and collapses the refresh button to width 0 so it takes no room in the
     * bar.
     */
    protected void initLiveVisible() {
        TextView currentTimeTextView = (TextView) findViewById(R.id.current);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        TextView totalTimeTextView = (TextView) findViewById(R.id.total);
        TextView switchSizeTextView = (TextView) findViewById(R.id.switchSize);

        switchSizeTextView.setVisibility(INVISIBLE);
        currentTimeTextView.setVisibility(islive ? INVISIBLE : VISIBLE);
        progressBar.setVisibility(islive ? INVISIBLE : VISIBLE);
        totalTimeTextView.setVisibility(islive ? INVISIBLE : VISIBLE);
        mStartButton.setVisibility(VISIBLE);

        mThumbImageViewLayout.setVisibility(VISIBLE);
        mFreshView.setVisibility(islive ? VISIBLE : INVISIBLE);
        ViewGroup.LayoutParams params = mFreshView.getLayoutParams();
        if(islive) {
            params.width = mFreshViewWidth;
        }else {
            params.width = 0;
        }
        mFreshView.setLayoutParams(params);
    }

    /**
     * Both play overloads call this so a new stream starts with no leftover overlay. The task
     * fields keep their cancelled tasks; calling cancel again on them later does nothing.
     */
    public void resetAnimState() {
        if(mNormalPresentView != null) {
            mNormalPresentView.setVisibility(View.INVISIBLE);
        }
        if(mSpecialPresentView != null) {
            mSpecialPresentView.setVisibility(View.INVISIBLE);
        }
        if(mRedBoxView != null) {
            mRedBoxView.setVisibility(View.INVISIBLE);
        }
        // Hides every overlay and stops every timer task without sending any finish calls.
        if(mPresentTask != null) {
            mPresentTask.cancel();
        }
        if(mNormalPresentTask != null) {
            mNormalPresentTask.cancel();
        }
        if(mRedBoxTask != null) {
            mRedBoxTask.cancel();
        }
    }

    /**
     * Both callers run it between setUp and startPlayLogic. If the manager holds no player,
     * nothing is set. probesize is 65536 bytes and analyzeduration is 3000000 microseconds, which
     * is 3 s, for both modes. Live turns on infbuf and caps the buffer at 3840000 bytes; on-demand
     * turns infbuf off and allows 38400000 bytes, ten times more. If the player throws
     * IllegalStateException, the rest of the options are skipped.
     */
    public void setVideoOption() {
        IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) GSYVideoManager.instance().getMediaPlayer();
        if (ijkMediaPlayer != null) {
            try {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 65536);

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 3000000);

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
                if(islive) {
                    GSYVideoType.enableMediaCodec();
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 3840000);
                }else {
                    GSYVideoType.enableMediaCodec();
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 0);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
                    ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 38400000);
                }

            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * With no network at all, only a toast is shown. On confirm, the view is set up again without
     * cache, the options are applied, and clickThumbPlay starts playback, which skips the Wi-Fi
     * check in startPlayLogic. Cancel only closes the dialog.
     */
    @Override
    protected void showWifiDialog() {
        if (!NetworkUtils.isAvailable(mContext)) {
            Toast.makeText(mContext, getResources().getString(R.string.no_net), Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setUp(mOriginUrl, false, null);
                        setVideoOption();
                        clickThumbPlay();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void startPlayLogic() {
        if(!CommonUtil.isWifiConnected(getActivityContext())) {
            if(islive) {
                onPrepareDanmaku(this);
            }
        } else {
            super.startPlayLogic();
        }
    }

    /**
     * Calls the base start logic directly so that the Wi-Fi check in the override above is
     * skipped.
     */
    private  void clickThumbPlay() {
        super.startPlayLogic();
    }


    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            // The playing and error states show the pause icon; every other state shows play.
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.video_click_pause_selector);
            } else {
                imageView.setImageResource(R.drawable.video_click_play_selector);
            }
        }else {
            super.updateStartImage();
        }
    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        if(mProgressView != null) {
            mProgressView.setVisibility(View.VISIBLE);
            mDialogSeekTime.setText(seekTime);
            mDialogTotalTime.setText(" / " + totalTime);
            if(totalTimeDuration > 0) mDialogProgressBar.setProgress(seekTimePosition * 100 / totalTimeDuration);
            if (deltaX > 0) {
                mDialogIcon.setBackgroundResource(R.drawable.video_forward_icon);
            } else {
                mDialogIcon.setBackgroundResource(R.drawable.video_backward_icon);
            }
            int deltaTime = (int) ((seekTimePosition - mDownPosition) / 1000);
            StringBuilder deltaText = new StringBuilder();
            Formatter formatter = new Formatter(deltaText, Locale.getDefault());
            String text = formatter.format("%d秒", deltaTime).toString();
            mDialogOffsetTime.setText(text);
        }
    }

    @Override
    protected void dismissProgressDialog() {
        if(mProgressView != null) {
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        if(mVolumeView != null) {
            mVolumeView.setVisibility(View.VISIBLE);
            mDialogVolumeProgressBar.setProgress(volumePercent);
        }
    }

    @Override
    protected void dismissVolumeDialog() {
        if(mVolumeView != null) {
            mVolumeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void showBrightnessDialog(float percent) {
        if(mBrightnessView != null) {
            mBrightnessView.setVisibility(View.VISIBLE);
            mBrightnessDialogTv.setText(((int) (percent * 100)) + "%");
        }
    }

    @Override
    protected void dismissBrightnessDialog() {
        if(mBrightnessView != null) {
            mBrightnessView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();

        mStartButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        mStartButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if(!islive) {
            if (getDanmakuStartSeekPosition() != -1) {
                resolveDanmakuSeek(this, getCurrentPositionWhenPlaying());
                setDanmakuStartSeekPosition(-1);
            }
        }
    }

    @Override
    protected void touchDoubleUp() {
        // A double tap toggles between playing and paused. Listeners are told first; for videos the
        // stop callback also pauses the danmaku.
        if(mCurrentState == CURRENT_STATE_PLAYING) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickStopFullscreen");
                    mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickStop");
                    mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                }
            }
            // Any exception from the player is swallowed, so the state, the icon and the pause tip
            // change even if the pause call failed. The resume branch below does the same.
            try {
                GSYVideoManager.instance().getMediaPlayer().pause();
            } catch (Exception e) {
            }

            mCurrentState = CURRENT_STATE_PAUSE;
            updateStartImage();
            setViewShowState(mPauseTipView, VISIBLE);
        }else if(mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickResumeFullscreen");
                    mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickResume");
                    mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
            }

            try {
                GSYVideoManager.instance().getMediaPlayer().start();
            } catch (Exception e) {
            }

            mCurrentState = CURRENT_STATE_PLAYING;
            updateStartImage();
            setViewShowState(mPauseTipView, INVISIBLE);
        }
    }

    /**
     * This view's own full-screen flag, separate from the base class's mIfCurrentIsFullscreen.
     * Only the full-screen button flips it. It chooses the gesture area and the layout in
     * setVideoRect.
     */
    private boolean isFullScreen = false;

    /**
     * Entering full screen sets FLAG_FULLSCREEN through the window attributes and adds
     * FLAG_LAYOUT_NO_LIMITS; leaving clears both. The context is cast to Activity, so the view has
     * to live in an Activity.
     */
    private void setFullScreen(boolean isFullScreen) {
        Activity activity = (Activity) getActivityContext();
        if (activity != null) {
            android.view.WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            if (isFullScreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
    }

    private void tryFullScreen(boolean fullScreen){
        Activity activity = (Activity) getActivityContext();
        if(activity != null){
            setFullScreen(fullScreen);
        }
    }

    private void updateFullScreenImage(){
        if(isFullScreen){
            mFullscreenButton.setImageResource(R.drawable.video_shrink);
        }else{
            mFullscreenButton.setImageResource(R.drawable.video_enlarge);
        }
    }

    /**
     * The order is icon first, then the window flags, then the stored rect applied again.
     * setVideoRect reads isFullScreen to choose between a centred, screen-sized layout and the
     * saved margins and size.
     */
    public void toggleFullScreen() {
        updateFullScreenImage();
        tryFullScreen(isFullScreen);
        setVideoRect(mViewLeft, mViewTop, mViewWidth, mViewHeight);
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        int mainScreenWidth = mScreenWidth;
        if(!isFullScreen) mainScreenWidth = mViewWidth;
        if(absDeltaX > mThreshold || absDeltaY > mThreshold) {
            cancelProgressTimer();
            if(absDeltaX >= mThreshold) {
                int screenWidth = CommonUtil.getScreenWidth(getContext());

                if(islive || Math.abs(screenWidth - mDownX) <= mSeekEndOffset) {
                    mShowVKey = true;
                }else {
                    mChangePosition = true;
                    mDownPosition = getCurrentPositionWhenPlaying();
                }
            }else {
                // streamVolume is true when the touch began farther than mSeekEndOffset from the
                // bottom edge. On the first move, brightness is chosen if the touch also began in
                // the left half of the area: with a 1080 px wide view that is not full screen, a
                // down x of 300 is left of 540, so brightness.
                boolean streamVolume = Math.abs(CommonUtil.getScreenHeight(getContext()) - mDownY) > mSeekEndOffset;
                if(mFirstTouch) {
                    mBrightness = mDownX < mainScreenWidth * 0.5f && streamVolume;
                    mFirstTouch = false;
                }
                if(!mBrightness) {
                    mChangeVolume = streamVolume;
                    mGestureDownVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                mShowVKey = !streamVolume;//not change volume, then change light status view
            }
        }
    }

    @Override
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
        int mainScreenWidth = mScreenWidth;
        int mainScreenHeight = mScreenHeight;
        if(!isFullScreen) {
            mainScreenWidth  = mViewWidth;
            mainScreenHeight = mViewHeight;
        }
        if (mChangePosition) {


            int totalTimeDuration = getDuration();
            // A swipe across the whole width moves one third of the duration. With a duration of
            // 600000 ms, width 1080 and deltaX 540: 600000 × 540 / 1080 / 3 = 100000, so the seek
            // moves 100 s forward. The result is then clamped to the range from 0 to the duration.
            mSeekTimePosition = (int) (mDownPosition + (totalTimeDuration * deltaX) / mainScreenWidth/3); //seek time
            if (mSeekTimePosition > totalTimeDuration)
                mSeekTimePosition = totalTimeDuration;
            if (mSeekTimePosition < 0)
                mSeekTimePosition = 0;
            String seekTime = CommonUtil.stringForTime(mSeekTimePosition);
            String totalTime = CommonUtil.stringForTime(totalTimeDuration);

            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
            setViewShowState(mPauseTipView, View.INVISIBLE);
        } else if (mChangeVolume) {
            // The sign is flipped so that an upward swipe, which has a negative deltaY, raises the
            // volume. A swipe of one third of the height covers the whole range. With a max of 15,
            // a height of 1920, a start volume of 5 and a 320 px upward swipe, deltaV is 15 × 320
            // × 3 / 1920 = 7.5, cut to 7, so the volume is set to 12.
            deltaY = -deltaY;
            int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float temp = mainScreenHeight;
            int deltaV = (int)(max * deltaY * 3 / temp);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);
            // The shown percentage is worked out on its own, not from the volume that was set.
            // Using the numbers above, 5 × 100 / 15 = 33 in integer math, plus 320 × 300 / 1920 =
            // 50, gives 83.
            int volumePercent = (int) (mGestureDownVolume * 100 / max + deltaY * 3 * 100 / temp);
            showVolumeDialog(-deltaY, volumePercent);
        } else if (mBrightness) {
            // Brightness changes only for moves larger than mThreshold. An upward move gives a
            // positive percent. mDownY is then moved to y, so each applied step starts from where
            // the last one ended.
            if (Math.abs(deltaY) > mThreshold) {
                float percent = -deltaY / mainScreenHeight;
                onBrightnessSlide(percent);
                mDownY = y;
            }
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        onPrepareDanmaku(this);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        //danmaku
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    @Override
    public void onVideoResume() {
        if(islive) {
            startPlayLogic();
        }else {
            super.onVideoResume();
        }
        //danmaku,回到播放界面
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            if (getDanmakuStartSeekPosition() != -1) {
                resolveDanmakuSeek(this, getCurrentPositionWhenPlaying());
                setDanmakuStartSeekPosition(-1);
            } else {
                mDanmakuView.resume();
            }
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        releaseDanmaku(this);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
        if (getDanmakuView() != null) {
            getDanmakuView().pause();
            setDanmakuStartSeekPosition(mProgressBar.getProgress() * getDuration() / 100);
        }
    }

    /**
     * Sets the URL and starts playback straight away. It does not set up the player or apply the
     * buffer options the way message 0 does.
     */
    public void onRoomUrlCallback(String url) {
        setPlaySource(url);
        startPlayLogic();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();

        long duration = GSYVideoManager.instance().getMediaPlayer().getDuration();
        mTotalPlayTime += duration - mBeginPlayTime;
    }

    /**
     * Built without a Looper argument, so it runs on the thread that constructs the view. The URL
     * callback and the HTTP handlers can therefore post message 0 from any thread. Off Wi-Fi,
     * message 0 only sets the control visibility, and playback waits for a thumbnail tap.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) { // play the current source url
                initLiveVisible();
                if (CommonUtil.isWifiConnected(getActivityContext())) {
                    setUp(mOriginUrl, false, null);
                    setVideoOption();
                    startPlayLogic();
                }
            }
            return false;
        }
    });

    /**
     * The requested danmaku visibility, true at start. The danmaku button flips it, and
     * resolveDanmakuShow applies it.
     */
    private boolean mDanmaKuShow = true;

    // danmaku
    @SuppressLint("UseSparseArrays")
    private void initDanmaku() {

        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

        DanamakuAdapter danadapt = new DanamakuAdapter(mDanmakuView);

        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), danadapt) // 图文混排使用SpannedCacheStuffer
                .setMaximumLines(maxLinesPair)
                .setMaximumVisibleSizeInScreen(50)
                .preventOverlapping(overlappingEnablePair);

        if (mDanmakuView != null) {
            // An empty parser is installed first so the view can be prepared even with no danmaku
            // file. play with a danmaku URL replaces it before the video starts.
            mParser = createParser(null);

            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    if (getDanmakuView() != null) {
                        getDanmakuView().start();
                        if (getDanmakuStartSeekPosition() != -1) {
                            resolveDanmakuSeek(SgsPlayerView.this, getDanmakuStartSeekPosition());
                            setDanmakuStartSeekPosition(-1);
                        }
                        resolveDanmakuShow();
                    }
                }
            });
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
    }

    // create danmuki parse
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_ACFUN);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser =new SgsDanmukuParser();
        IDataSource<?> dataSource = loader.getDataSource();
        parser.load(dataSource);
        return parser;

    }

    //////////////////////////////////////弹幕//////////////////////////////////////

    private void resolveDanmakuSeek(SgsPlayerView player, long time) {
        // The seek happens only when the manager has a player, mHadPlay is set and the danmaku
        // view is prepared. Otherwise it is dropped, and callers still reset the pending position
        // to -1.
        if (GSYVideoManager.instance().getMediaPlayer() != null && mHadPlay) {
            if (null != player.getDanmakuView() && player.getDanmakuView().isPrepared()) {
                player.getDanmakuView().seekTo(time);
            }
        }
    }

    private void onPrepareDanmaku(SgsPlayerView player) {
        // The parser and context are read at this moment, so a parser set after the view is
        // prepared is not used.
        if (null != player.getDanmakuView() && !player.getDanmakuView().isPrepared()) {
            player.getDanmakuView().prepare(player.getParser(), player.getDanmakuContext());
        }
    }

    /**
     * Acts only on a prepared view: it clears what is on screen, removes every loaded danmaku and
     * releases the view. loadThumbImageView calls it.
     */
    private void clearDanmaku(SgsPlayerView player) {
        if (null != player.getDanmakuView() && player.getDanmakuView().isPrepared()) {
            IDanmakuView danmuView = player.getDanmakuView();
            danmuView.clearDanmakusOnScreen();
            danmuView.removeAllDanmakus(true);
            danmuView.release();
        }
    }

    private void releaseDanmaku(SgsPlayerView player) {
        if (null != player &&  null != player.getDanmakuView()) {
            Debuger.printfError("release Danmaku!");
            player.getDanmakuView().release();
        }
    }

    /**
     * Posted so it runs on the UI thread after the current pass. The danmaku prepared callback
     * relies on this.
     */
    private void resolveDanmakuShow() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mDanmaKuShow) {
                    if (!getDanmakuView().isShown())
                        getDanmakuView().show();
                } else {
                    if (getDanmakuView().isShown() )
                        getDanmakuView().hide();
                }
                updateDanmakuViewButton();
            }
        });
    }

    /**
     * The icon shows the action on offer: a shown view gets the close icon and a hidden one gets
     * the open icon.
     */
    protected void updateDanmakuViewButton() {
        View view = findViewById(R.id.danmaku);
        if(view != null) {
            if(getDanmakuView().isShown()) {
                ((ImageView)view).setImageResource(R.drawable.video_danmaku_close);
            }else {
                ((ImageView)view).setImageResource(R.drawable.video_danmaku_open);
            }
        }
    }

    public BaseDanmakuParser getParser() {
        return mParser;
    }

    public DanmakuContext getDanmakuContext() {
        return mDanmakuContext;
    }

    public IDanmakuView getDanmakuView() {
        return mDanmakuView;
    }

    /**
     * -1 means no seek is pending. onSeekComplete stores a target. The prepared callback,
     * onClickResume, changeUiToPlayingShow and onVideoResume each apply it and then reset it.
     */
    private long mDanmakuStartSeekPosition = -1;

    public long getDanmakuStartSeekPosition() {
        return mDanmakuStartSeekPosition;
    }

    public void setDanmakuStartSeekPosition(long danmakuStartSeekPosition) {
        mDanmakuStartSeekPosition = danmakuStartSeekPosition;
    }

    /**
     * The last rect passed to setVideoRect. It is used to restore the windowed layout and as the
     * gesture area outside full screen.
     */
    protected int mViewLeft = 0;
    protected int mViewTop = 0;
    protected int mViewWidth = 0;
    protected int mViewHeight = 0;
    /**
     * The stored rect is always updated, but it is only applied in windowed mode, as top-left
     * margins plus a size. Full screen ignores it, centres the view and uses the screen
     * dimensions, swapping them depending on the current orientation.
     */
    public void setVideoRect(int x, int y, int w, int h){
        mViewLeft = x;
        mViewTop = y;
        mViewWidth = w;
        mViewHeight = h;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if(isFullScreen) {
            lp.leftMargin = 0;
            lp.topMargin = 0;
            lp.width = CommonUtil.getCurrentScreenLand((Activity) getActivityContext()) ? mScreenWidth : mScreenHeight;
            lp.height = CommonUtil.getCurrentScreenLand((Activity) getActivityContext()) ? mScreenHeight : mScreenWidth;
            lp.gravity = Gravity.CENTER;
        }else {
            lp.leftMargin = x;
            lp.topMargin = y;
            lp.width = w;
            lp.height = h;
            lp.gravity = Gravity.LEFT | Gravity.TOP;
        }
        setLayoutParams(lp);
    }

    public  void setPlaySource(String url) {
        mOriginUrl = url;
    }

    public String getPlaySource() {
        return mOriginUrl;
    }

    /**
     * A URL equal to the current one does nothing; a different one triggers a full refresh.
     * mOriginUrl has to be set already, since equals is called on it.
     */
    public void switchPlaySource(String url) {
        if (!mOriginUrl.equals(url)) {
            mOriginUrl = url;
            refreshVideoPlayer();
        }
    }

    /**
     * Pauses and hides the controls, then restarts after 500 ms on a Handler bound to the calling
     * thread. Live passes -1 as the start position and on-demand passes the current position. The
     * restart calls startPlayLogic, so the Wi-Fi check applies, and setVideoOption is not called
     * again.
     */
    public void refreshVideoPlayer() {
        onVideoPause();
        long time = islive? -1 : mCurrentPosition;
        cancelProgressTimer();
        hideAllWidget();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setUp(mOriginUrl, mCache, mCachePath, mTitle);
                setSeekOnStart(time);
                startPlayLogic();

                resumeDanmaku();

                cancelProgressTimer();
                hideAllWidget();
            }
        },500);
    }

    public void setLiveState(boolean state) {
        islive = state;
    }

    /**
     * onPause and onResume let a host forward its lifecycle to the video pause and resume
     * handling, which also pauses and resumes the danmaku.
     */
    public void onPause() {
        onVideoPause();
    }

    public void onResume() {
        onVideoResume();
    }

    /**
     * Marks the view as live. The first call creates the shared helper, registers this view as its
     * chat delegate and requests the room URL; the result comes back through urlCallBack. Later
     * calls from any instance only ask the helper to change room and do not register a new
     * delegate.
     */
    public void play(int roomId, int roomLine, int roomRate) throws ParametersException {
        mRoomId = roomId;
        mRoomLine = roomLine;
        mRoomRate = roomRate;
        islive = true;
        if(sLiveHelper == null) {
            sLiveHelper = new LiveHelper();
            sLiveHelper.init(this.getActivityContext());
            sLiveHelper.setChatServiceDataCallBack(this);
            sLiveHelper.getRoomUrl(urlCallBack, roomId, roomLine, roomRate);
        } else {
            sLiveHelper.changeRoom(roomId, roomLine, roomRate);
        }

        resetAnimState();
    }

    /**
     * Stores the resolved URL and posts message 0 so that setup and start run on mHandler's
     * thread.
     */
    private UrlCallBack urlCallBack = new UrlCallBack() {
        @Override
        public void onSuccess(String roomUrl) {
            Log.i(TAG, String.format("getRoomUrl onSuccess url=%s", roomUrl));
            mOriginUrl = roomUrl;
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Marks the view as on-demand and hands setup to message 0, like the live path does.
     */
    public void play(String videoUrl) {
        islive = false;
        mOriginUrl = videoUrl;

        mHandler.sendEmptyMessage(0);
    }

    /**
     * Regex patterns for the download handler: only JSON content types are accepted, with or
     * without parameters after a semicolon. A response with any other type goes to onFailure, and
     * the video then plays without the new danmaku.
     */
    private static final String[] AllowedContentTypes = new String[]{"application/json(;.*)?"};

    /**
     * With no danmaku URL, the video plays at once. Otherwise the video starts only after the
     * download ends: success builds a new parser from the bytes first, failure keeps the current
     * parser. resetAnimState runs right away, before either result arrives.
     */
    public void play(final String videoUrl, final String danmakuUrl) {

        if(danmakuUrl == null || danmakuUrl.isEmpty()) {
            play(videoUrl);
        }else {
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(danmakuUrl, new BinaryHttpResponseHandler(AllowedContentTypes) {

                @Override
                public void onStart() {
                    // called before request is started
                    Log.i(TAG, String.format("onStart before request is started=%s", danmakuUrl));
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    Log.i(TAG, String.format("onSuccess response HTTP status is=%d", statusCode));
                    mParser = createParser(new ByteArrayInputStream(binaryData));
                    play(videoUrl);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    Log.i(TAG, String.format("onFailure response HTTP status is=%d", statusCode));
                    play(videoUrl);
                }

                @Override
                public void onRetry(int retryNo) {
                    // called when request is retried
                    Log.i(TAG, String.format("onRetry retryNo is=%d", retryNo));
                }
            });
        }
        resetAnimState();
    }

    public boolean isPlaying() {
        return getCurrentState() == CURRENT_STATE_PLAYING;
    }

    /**
     * A second way to start: it applies the timeout, enables cache only for on-demand, and calls
     * the base setUp directly. It skips setVideoOption, and startPlayLogic still checks for Wi-Fi.
     */
    public void startPlay() {
        initLiveVisible();
        GSYVideoManager.instance().setTimeOut(mTimeOut, mNeedTimeOutOther);
        super.setUp(mOriginUrl, !islive, "测试视频");
        startPlayLogic();
    }

    public void startDanmaku() {
        mDanmakuView.start();
    }

    public void pauseDanmaku() {
        mDanmakuView.pause();
    }

    public void resumeDanmaku() {
        mDanmakuView.resume();
    }

    public void showDanmaku() {
        mDanmakuView.show();
    }

    public void hideDanmaku() {
        mDanmakuView.hide();
    }

    public void addDanmaku(String text) {
        addDanmaku(text, 26, Color.WHITE);
    }

    public void addDanmaku(String text, float size) {
        addDanmaku(text, size, Color.WHITE);
    }

    /**
     * Creates a right-to-left scrolling item stamped with the danmaku view's current time, so it
     * appears now. It is marked live when the view is live. If the factory returns null or there
     * is no view, nothing is added. The shorter overloads default to size 26 and white.
     */
    public void addDanmaku(String text, float size, int color) {
        BaseDanmaku danmaku = getDanmakuContext().mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || getDanmakuView() == null) {
            return;
        }
        danmaku.text = text;
        danmaku.padding = 5;
        danmaku.priority = 1;
        danmaku.isLive = islive;
        danmaku.setTime(mDanmakuView.getCurrentTime());
        danmaku.textSize = size;
        danmaku.textColor = color;
        getDanmakuView().addDanmaku(danmaku);
    }

    public void setRoomID(int roomId) {
        mRoomId = roomId;
    }

    public void setTimeOut(int timeOut, boolean needTimeOutOthers) {
        mTimeOut = timeOut;
        mNeedTimeOutOther = needTimeOutOthers;
    }

    /**
     * A new thumbnail ImageView is made on each call. Glide fills it, using color resources as the
     * placeholder and the error image. The danmaku are then cleared and the view released if it
     * was prepared.
     */
    public void loadThumbImageView(String picUrl) {
        ImageView imageView = new ImageView(getActivityContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        super.setThumbImageView(imageView);

        Glide.with(getActivityContext())
                .load(picUrl)
                .placeholder(R.color.cl_default)
                .error(R.color.cl_error)
                .into(imageView);

        clearDanmaku(this);
    }

    /**
     * Total time watched: mTotalPlayTime plus the span from mBeginPlayTime to the current player
     * position. It needs a player in the manager.
     */
    public long getVideoPlayTimes() {

        long curTime = GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
        long durations = curTime - mBeginPlayTime;
        return (mTotalPlayTime + durations);
    }

    public long getVideoCurrentPosition() {
        return GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
    }

    public long getVideoDuration() {
        return GSYVideoManager.instance().getMediaPlayer().getDuration();
    }

    /**
     * State of the gift count-up. mPresentCount is the target number, mPresentCurNum the number
     * last shown, mPresentTotalTime the number of ticks the count-up lasts, and mPresentCallTime
     * the ticks so far.
     */
    private TextView mPresentCountTextView;
    private TimerTask mPresentTask;
    private TimerTask mNormalPresentTask;
    private int mPresentCount = 0;
    private int mPresentCurNum = 0;
    private int mPresentTotalTime = 1000;
    private int mPresentCallTime = 0;

    /**
     * One timer thread runs the tasks of all three overlays. The tasks only post messages, so
     * every view change happens on mPresentHandler's thread.
     */
    private Timer mPresentTimer = new Timer();
    private Handler mPresentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1) {
                // Each tick shows ticks × count / total, rounded down, and only when that is
                // higher than the last shown number. A count of 50 over 100 ticks goes up by one
                // every 2 ticks; a count of 5000 over 1000 ticks goes up by 5 per tick. The last
                // tick shows the exact count and moves on to step 3.
                mPresentCallTime += 1;
                if(mPresentCallTime >= mPresentTotalTime) {
                    mNormalPresentTask.cancel();
                    mPresentCountTextView.setText("x" + mPresentCount);
                    playNormalPresentAnimStep_3();
                }else {
                    int curNum = (mPresentCallTime * mPresentCount) / mPresentTotalTime;
                    if(curNum > mPresentCurNum) {
                        mPresentCurNum = curNum;
                        mPresentCountTextView.setText("x" + mPresentCurNum);
                        Log.i("cur num : ", "" + curNum);
                    }
                }
            }else if(msg.what == 2) {
                // Every 16 ms the box grows by mExpandWidth, starting from 50 px. The group keeps
                // a negative left margin so its content stays centred, and the boards' margins
                // shrink toward 0. With mRealPix 900 the step is 10 px, so the width passes 900 at
                // tick 86, about 1.4 s; it is then clamped to 900 and the seal step starts.
                mCurWidth += mExpandWidth;
                if(mCurWidth > mRealPix) {
                    mCurWidth = mRealPix;
                    mPresentTask.cancel();
                    playSpecialPresentAnimStep_2();
                }
                mSpecialPresentView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mSpecialPresentView.getLayoutParams();
                lp.width = (int)mCurWidth;
                mSpecialPresentView.setLayoutParams(lp);

                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)mSpecialGroupView.getLayoutParams();
                int curGroup_left = (int)((mCurWidth - mRealPix) / 2);
                lp2.setMargins(curGroup_left, 0,0, 0);
                mSpecialGroupView.setLayoutParams(lp2);

                int curBoard_1_left = (int)((mRealPix - mCurWidth) / 2 - 25);
                if(curBoard_1_left < 0) curBoard_1_left = 0;
                RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams)mSpecialBoard_1.getLayoutParams();
                lp3.setMargins(curBoard_1_left, 0,0, 0);
                mSpecialBoard_1.setLayoutParams(lp3);

                int curBoard_2_right = (int)((mRealPix - mCurWidth) / 2 - 15);
                if(curBoard_2_right < 0) curBoard_2_right = 0;
                RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams)mSpecialBoard_2.getLayoutParams();
                lp4.setMargins(0, 0,curBoard_2_right, 0);
                mSpecialBoard_2.setLayoutParams(lp4);

            }else if(msg.what == 3) {
                // Counts down once a second. The first tick comes with no delay, so 14 replaces
                // the preset 15 at once. The tick that reaches 0, about 14 s after step 4, hides
                // the box and reports result 1.
                mSpecialTimeCount -= 1;
                if(mSpecialTimeCount > 0) {
                    ((TextView)mSpecialPresentView.findViewById(R.id.yuxi_time)).setText(mSpecialTimeCount + "");
                }else {
                    mPresentTask.cancel();
                    mSpecialPresentView.setVisibility(View.INVISIBLE);
                    onSpecialPresentFinish(1);
                }
            }else if(msg.what == 4) {
                // The first tick comes 1 s after start. With a downTime of 10, the text shows
                // 00:09 after 1 s. At 10 s the text is hidden and the remaining-time phase begins,
                // which also ends the shake loop.
                mRedBoxTimeCount += 1;
                TextView timeView = (TextView)mRedBoxView.findViewById(R.id.red_time);
                if(mRedBoxTimeCount < mRedBoxDownTime) {
                    timeView.setText(String.format("00:%02d", mRedBoxDownTime - mRedBoxTimeCount));
                }else {
                    timeView.setVisibility(View.INVISIBLE);
                    mRedBoxTask.cancel();
                    playRedBoxAnimStep_2();
                }
            }else if(msg.what == 5) {
                // Ticks start with no delay, so with a duration of 5 the count first passes 5 on
                // the sixth tick, at 5 s. The box is then hidden and result 1 is reported even
                // though it was never opened.
                mRedBoxRemainTimeCount += 1;
                if(mRedBoxRemainTimeCount > mRedBoxDurationTime) {
                    mRedBoxView.setVisibility(View.INVISIBLE);
                    mRedBoxTask.cancel();
                    onRedBoxFinish(1);
                }
            }
        }
    };

    /**
     * Slides the box in from the right by one box width over 500 ms. The count text is reset to x1
     * and kept hidden until step 2 shows it, enlarged.
     */
    public void playNormalPresentAnimStep_1() {
        if(mNormalPresentView != null) {
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            ta.setDuration(500);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if(mPresentCountTextView != null) {
                        mPresentCountTextView.setText("x1");
                        mPresentCountTextView.setScaleX(1);
                        mPresentCountTextView.setScaleY(1);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playNormalPresentAnimStep_2();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animSet.addAnimation(ta);

            mNormalPresentView.setVisibility(View.VISIBLE);
            mPresentCountTextView.setVisibility(View.INVISIBLE);
            mNormalPresentView.startAnimation(animSet);
        }
    }

    /**
     * Ticks every millisecond. A count up to 100 uses 100 ticks, a count from 101 to 999 uses as
     * many ticks as its value, and anything larger uses 1000 ticks. The count-up therefore lasts
     * roughly that many milliseconds if the timer keeps up.
     */
    public void playNormalPresentAnimStep_2() {
        mPresentCountTextView.setVisibility(View.VISIBLE);
        mPresentCountTextView.setScaleX(1.2f);
        mPresentCountTextView.setScaleY(1.2f);

        mNormalPresentTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mPresentHandler.sendMessage(msg);
            }
        };

        mPresentCurNum = 0;
        mPresentCallTime = 0;
        mPresentTotalTime = 1000; // milli second
        if(mPresentCount <= 100) {
            mPresentTotalTime = 100;
        }else if(mPresentCount < 1000) {
            mPresentTotalTime = mPresentCount;
        }else {
            mPresentTotalTime = 1000;
        }
        mPresentTimer.schedule(mNormalPresentTask, 0, 1); // 1 milli-second
    }

    /**
     * An alpha change from 1 to 1 acts as a 1 s hold, with the count text back at normal scale,
     * before the exit.
     */
    public void playNormalPresentAnimStep_3() {
        if(mNormalPresentView != null) {
            AnimationSet animSet = new AnimationSet(true);
            AlphaAnimation aa = new AlphaAnimation(1, 1);
            aa.setDuration(1000);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playNormalPresentAnimStep_4();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animSet.addAnimation(aa);

            mPresentCountTextView.setScaleX(1);
            mPresentCountTextView.setScaleY(1);
            mNormalPresentView.startAnimation(animSet);
        }
    }

    /**
     * Slides the box up by half its height in 500 ms while it fades out over 1000 ms. The
     * translate's end listener hides the box and sends the finish call.
     */
    public void playNormalPresentAnimStep_4() {
        if(mNormalPresentView != null) {
            AnimationSet animSet = new AnimationSet(true);
            TranslateAnimation ta = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -0.5f);

            ta.setDuration(500);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mNormalPresentView.setVisibility(View.INVISIBLE);
                    onNormalPresentFinish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animSet.addAnimation(ta);

            AlphaAnimation aa = new AlphaAnimation(1, 0);
            aa.setDuration(1000);
            animSet.addAnimation(aa);
            mNormalPresentView.startAnimation(animSet);
        }
    }

    /**
     * Cancels any count-up still running so only one task drives the count. Goods types 1 to 4 set
     * the icon; any other type keeps the previous icon.
     */
    public void playNormalPresentAnim(int goodsType, int count, String desc) {

        mPresentCount = count;
        if(mNormalPresentTask != null) {
            mNormalPresentTask.cancel();
        }

        if(mNormalPresentView != null) {
            int goodsIcon = 0;
            if(goodsType == 1) {
                goodsIcon = R.drawable.goods_1;
            }else if(goodsType == 2) {
                goodsIcon = R.drawable.goods_2;
            }else if(goodsType == 3) {
                goodsIcon = R.drawable.goods_3;
            }else if(goodsType == 4) {
                goodsIcon = R.drawable.goods_4;
            }
            if(goodsIcon != 0) {
                ImageView iconView = (ImageView)mNormalPresentView.findViewById(R.id.present_icon);
                iconView.setImageResource(goodsIcon);
            }

            ((TextView)mNormalPresentView.findViewById(R.id.present_tip)).setText(desc);
        }

        playNormalPresentAnimStep_1();
    }

    private int mSpecialAnchorId = 0;
    private int mSpecialTimeCount = 15;
    private int mRealPix = 0;
    private float mExpandWidth = 0;
    private float mCurWidth = 50;
    /**
     * Resets the width to 50 px and starts the what-2 expansion. mRealPix / 90 is integer
     * division, so the step is a whole number of pixels.
     */
    public void playSpecialPresentAnimStep_1() {
        mPresentTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 2;
                mPresentHandler.sendMessage(msg);
            }
        };

        mExpandWidth = mRealPix / 90;
        mCurWidth = 50;
        mPresentTimer.schedule(mPresentTask, 0, 16);
    }

    /**
     * The seal appears at 1.75 to 2 times its size, pivoting on its bottom-right corner and
     * drifting up and to the right over 200 ms. Step 3 then brings it down.
     */
    public void playSpecialPresentAnimStep_2() {

        AnimationSet animSet = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.15f,
                Animation.RELATIVE_TO_SELF, 0.20f,
                Animation.RELATIVE_TO_SELF, -0.2f,
                Animation.RELATIVE_TO_SELF, -0.4f);

        ta.setDuration(200);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playSpecialPresentAnimStep_3();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animSet.addAnimation(ta);

        ScaleAnimation sa = new ScaleAnimation(
                1.75f, 2.0f,
                1.75f, 2.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f
        );

        sa.setDuration(200);
        animSet.addAnimation(sa);

        ImageView sealView = (ImageView)mSpecialPresentView.findViewById(R.id.yuxi_seal);
        sealView.setVisibility(View.VISIBLE);
        sealView.startAnimation(animSet);
    }

    /**
     * In 70 ms the seal returns to normal size at its place. It is then swapped for the imprint
     * view and the countdown begins.
     */
    public void playSpecialPresentAnimStep_3() {
        AnimationSet animSet = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.20f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -0.4f,
                Animation.RELATIVE_TO_SELF, 0
        );
        ta.setDuration(70);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSpecialPresentView.findViewById(R.id.yuxi_seal).setVisibility(View.INVISIBLE);
                mSpecialPresentView.findViewById(R.id.yuxi_yin).setVisibility(View.VISIBLE);
                playSpecialPresentAnimStep_4();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animSet.addAnimation(ta);

        ScaleAnimation sa = new ScaleAnimation(
                2.0f, 1.0f,
                2.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f
        );

        sa.setDuration(70);
        animSet.addAnimation(sa);
        mSpecialPresentView.findViewById(R.id.yuxi_seal).startAnimation(animSet);
    }

    /**
     * Replaces the expansion task, which the what-2 branch has already cancelled, with a countdown
     * that starts again from 15 seconds.
     */
    public void playSpecialPresentAnimStep_4() {

        if(mPresentTask != null) {
            mPresentTask.cancel();
        }
        mPresentTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 3;
                mPresentHandler.sendMessage(msg);
            }
        };
        mSpecialTimeCount = 15;
        mPresentTimer.schedule(mPresentTask, 0, 1000);
    }

    /**
     * The full width is measured once, on the first call after layout, and cached. If the box has
     * not been measured yet, the width stays 0 and the next call measures again. showSeconds only
     * hides the countdown text and the goto button; the 15 s countdown runs in both cases. Any
     * normal gift is stopped and hidden first.
     */
    public void playSpecialPresentAnim(int anchorId, String name, boolean showSeconds) {
        if(mSpecialPresentView != null) {
            if(mRealPix <= 0) {
                mRealPix = mSpecialPresentView.getMeasuredWidth();
            }
            ((TextView)mSpecialPresentView.findViewById(R.id.yuxi_des)).setText(name);

            TextView timeView = (TextView)mSpecialPresentView.findViewById(R.id.yuxi_time);
            timeView.setText("15");
            timeView.setVisibility(showSeconds ? View.VISIBLE : View.INVISIBLE);

            mSpecialPresentView.findViewById(R.id.yuxi_goto).setVisibility(showSeconds ? View.VISIBLE : View.INVISIBLE);
            mSpecialPresentView.findViewById(R.id.yuxi_yin).setVisibility(View.INVISIBLE);
            mSpecialPresentView.findViewById(R.id.yuxi_seal).setVisibility(View.INVISIBLE);
            if(mPresentTask != null) {
                mPresentTask.cancel();
            }
            if(mNormalPresentTask != null) {
                mNormalPresentTask.cancel();
            }
            if(mNormalPresentView != null) {
                mNormalPresentView.setVisibility(View.INVISIBLE);
            }

            mSpecialAnchorId = anchorId;
            playSpecialPresentAnimStep_1();
        }
    }

    /**
     * Red box state. Both times are in seconds; the two counters count elapsed ticks in the
     * countdown phase and in the remaining-time phase.
     */
    private int mRedBoxId;
    private int mRedBoxDownTime; // second
    private int mRedBoxDurationTime; // second
    private int mRedBoxTimeCount = 0;
    private int mRedBoxRemainTimeCount = 0;

    private boolean mRedBoxIsOpen = false;
    private TimerTask mRedBoxTask;
    /**
     * With a positive downTime, a 1 s countdown task and the shake loop start. With a downTime of
     * 0 or less, the box can be opened at once and goes straight to the remaining-time phase.
     */
    public void playRedBoxAnimStep_1() {

        if(mRedBoxDownTime > 0) {
            if(mRedBoxTask != null) {
                mRedBoxTask.cancel();
            }

            mRedBoxTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 4;
                    mPresentHandler.sendMessage(msg);
                }
            };

            mRedBoxTimeCount = 0;
            mPresentTimer.schedule(mRedBoxTask, 1000, 1000);
            playRedBoxAnimShake_1();
        }else {
            playRedBoxAnimStep_2();
        }
    }

    /**
     * A duration of 0 or less starts no task, so the box stays on screen until it is opened.
     */
    public void playRedBoxAnimStep_2() {
        if(mRedBoxDurationTime > 0) {
            if(mRedBoxTask != null) {
                mRedBoxTask.cancel();
            }
            mRedBoxTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 5;
                    mPresentHandler.sendMessage(msg);
                }
            };
            mRedBoxRemainTimeCount = 0;
            mPresentTimer.schedule(mRedBoxTask, 0, 1000);
        }
    }

    /**
     * A 250 ms tilt to 20 degrees starts the shake. Steps 2 and 3 then swing between 20 and -20
     * degrees, 500 ms each, and each checks whether the countdown has finished before it starts,
     * which ends the loop.
     */
    public void playRedBoxAnimShake_1() {
        AnimationSet animSet = new AnimationSet(true);
        RotateAnimation ra = new RotateAnimation(
                0, 20,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(250);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playRedBoxAnimShake_2();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animSet.addAnimation(ra);
        mRedBoxView.findViewById(R.id.red_box).startAnimation(animSet);
    }

    public void playRedBoxAnimShake_2() {

        if(mRedBoxTimeCount >= mRedBoxDownTime) {
            return;
        }

        AnimationSet animSet = new AnimationSet(true);
        RotateAnimation ra = new RotateAnimation(
                20, -20,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(500);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playRedBoxAnimShake_3();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animSet.addAnimation(ra);
        mRedBoxView.findViewById(R.id.red_box).startAnimation(animSet);
    }

    public void playRedBoxAnimShake_3() {

        if(mRedBoxTimeCount >= mRedBoxDownTime) {
            return;
        }

        AnimationSet animSet = new AnimationSet(true);
        RotateAnimation ra = new RotateAnimation(
                -20, 20,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        ra.setDuration(500);
        ra.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playRedBoxAnimShake_2();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animSet.addAnimation(ra);
        mRedBoxView.findViewById(R.id.red_box).startAnimation(animSet);
    }

    /**
     * Swaps in the open image and fades it over 200 ms. Result 2, with the red box id, is reported
     * at once; when the fade ends the box is hidden, its timer task cancelled, and result 1
     * reported. So one open sends two calls, 2 and then 1.
     */
    public void playRedBoxOpenAnim() {
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(200);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRedBoxIsOpen = false;
                mRedBoxView.setVisibility(View.INVISIBLE);
                if(mRedBoxTask != null) {
                    mRedBoxTask.cancel();
                }
                onRedBoxFinish(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animSet.addAnimation(aa);

        ImageView redBox = (ImageView)mRedBoxView.findViewById(R.id.red_box);
        redBox.setImageResource(R.drawable.redbox_open);
        redBox.startAnimation(animSet);

        onRedBoxFinish(2);
    }


    /**
     * Shows the closed box and sets the initial time text as a two-digit seconds label, 00:10 for
     * a downTime of 10. The text is hidden when there is no countdown.
     */
    public void playRedBoxAnim(int redBoxId, int downTime, int durationTime) {
        if(mRedBoxView != null) {
            mRedBoxId = redBoxId;
            mRedBoxDownTime = downTime;
            mRedBoxDurationTime = durationTime;

            mRedBoxView.setVisibility(View.VISIBLE);
            ImageView redBox = (ImageView)mRedBoxView.findViewById(R.id.red_box);
            redBox.setImageResource(R.drawable.redbox_close);

            TextView timeView = (TextView)mRedBoxView.findViewById(R.id.red_time);
            if(downTime > 0) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(String.format("00:%02d", downTime));
            }else {
                timeView.setVisibility(View.INVISIBLE);
            }

            mRedBoxIsOpen = false;
            playRedBoxAnimStep_1();
        }
    }

    public void onNormalPresentFinish() {
        sendChatCall("NormalPresent", "");
    }

    /**
     * The message is JSON with the result under type. Result 2 also carries the anchor id, for
     * example {"type":2,"anchor_id":7}.
     */
    public void onSpecialPresentFinish(int result) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("type", result);
            if(result == 2) {
                requestJson.put("anchor_id", mSpecialAnchorId);
            }
            sendChatCall("YuxiPresent", requestJson.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same form as the special gift, with red_id added for result 2.
     */
    public void onRedBoxFinish(int result) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("type", result);
            if(result == 2) {
                requestJson.put("red_id", mRedBoxId);
            }
            sendChatCall("RedBox", requestJson.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the player's cache and speed figures when the manager has a player. Every chat call is
     * then passed on unchanged.
     */
    @Override
    public void onChatCall(String type, JSONObject json) {
        // json is dereferenced for the log line, so it must not be null.
        Log.i(TAG, String.format("onChatCall %s,%s", type, json.toString()));
        IjkMediaPlayer player = (IjkMediaPlayer)GSYVideoManager.instance().getMediaPlayer();
        if(player != null) {
            Log.i(TAG, String.format("getVideoCachedDuration %d", player.getVideoCachedDuration()));
            Log.i(TAG, String.format("getVideoCachedBytes %d", player.getVideoCachedBytes()));
            Log.i(TAG, String.format("getAudioCachedBytes %d", player.getAudioCachedBytes()));
            Log.i(TAG, String.format("getSpeed %.2f", player.getSpeed(0.0F)));
        }
        // every chat call is passed on unchanged
        sendChatCall(type, json.toString());
    }

}
