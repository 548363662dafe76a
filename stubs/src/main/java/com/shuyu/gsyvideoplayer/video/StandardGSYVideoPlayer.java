// Stand-in for GSYVideoPlayer 2.x's StandardGSYVideoPlayer with its bases GSYVideoControlView and
// GSYVideoView (not served): it inflates the subclass's layout, runs the player states on
// GSYVideoManager's shared player, shows position and duration while playing, and starts, pauses
// and resumes from the start button. The dialogs and gestures are the subclass's.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Unlike the library's player, this stub adds no video surface and handles no touches, so nothing
 * here calls the gesture hooks at the end; only the start button and the shared player's reports
 * change its state.
 */
public abstract class StandardGSYVideoPlayer extends FrameLayout implements IMediaPlayer.Listener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected Context mContext;
    protected String mOriginUrl;
    protected String mTitle;
    protected boolean mCache;
    protected File mCachePath;
    protected long mCurrentPosition;
    protected long mSeekOnStart = -1;
    protected boolean mHadPlay;
    protected boolean mIfCurrentIsFullscreen;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected AudioManager mAudioManager;
    protected StandardVideoAllCallBack mVideoAllCallBack;

    protected View mStartButton;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ViewGroup mBottomContainer;
    protected RelativeLayout mThumbImageViewLayout;
    protected int mThreshold = 80;
    protected int mSeekEndOffset;
    protected int mDownPosition;
    protected int mGestureDownVolume;
    protected int mSeekTimePosition;
    protected float mDownX;
    protected float mDownY;
    protected boolean mShowVKey;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mFirstTouch;
    protected boolean mNeedShowWifiTip = true;

    protected TextView mBrightnessDialogTv;
    protected ProgressBar mDialogVolumeProgressBar;
    protected ProgressBar mDialogProgressBar;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;
    protected ImageView mDialogIcon;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            int position = getCurrentPositionWhenPlaying();
            int duration = getDuration();
            if (mCurrentTimeTextView != null) {
                mCurrentTimeTextView.setText(CommonUtil.stringForTime(position));
                mTotalTimeTextView.setText(CommonUtil.stringForTime(duration));
            }
            if (mProgressBar != null && duration > 0) {
                mProgressBar.setProgress((int) (position * 100L / duration));
            }
            postDelayed(this, 300);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    protected void init(Context context) {
        mContext = context;
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mFullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        mCurrentTimeTextView = (TextView) findViewById(R.id.current);
        mTotalTimeTextView = (TextView) findViewById(R.id.total);
        mBottomContainer = (ViewGroup) findViewById(R.id.layout_bottom);
        mThumbImageViewLayout = (RelativeLayout) findViewById(R.id.thumb);
        mScreenWidth = CommonUtil.getScreenWidth(context);
        mScreenHeight = CommonUtil.getScreenHeight(context);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mSeekEndOffset = (int) (50 * context.getResources().getDisplayMetrics().density);
        if (mStartButton != null) {
            mStartButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartIcon();
                }
            });
        }
    }

    public abstract int getLayoutId();

    /**
     * The library's player may stop here to call showWifiDialog when not on Wi-Fi; this stub goes
     * straight to startPlayLogic from any state other than playing, paused or preparing.
     */
    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
            }
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            }
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            startPlayLogic();
        }
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /**
     * The cache flag and path are only stored. The library's player, when asked to cache, plays
     * http urls through its local caching proxy, while startPlayLogic here always passes the
     * origin url.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        mCachePath = cachePath;
        return setUp(url, cacheWithPlay, title);
    }

    /** Hands the url to the shared player; the state is "preparing" until it reports. */
    public void startPlayLogic() {
        GSYVideoManager.instance().prepare(mOriginUrl, this);
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PREPAREING) {
            changeUiToPreparingShow();
        } else if (state == CURRENT_STATE_PLAYING) {
            changeUiToPlayingShow();
            post(mProgressTask);
        } else if (state != CURRENT_STATE_PAUSE) {
            setViewShowState(mThumbImageViewLayout, VISIBLE);
            setViewShowState(mStartButton, VISIBLE);
        }
        updateStartImage();
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        onPrepared();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        onAutoCompletion();
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        onSeekComplete();
        // A playing view shows its playing state again once the seek is done.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        onError(what, extra);
        return true;
    }

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        IMediaPlayer player = GSYVideoManager.instance().getMediaPlayer();
        player.start();
        if (mSeekOnStart > 0) {
            player.seekTo(mSeekOnStart);
            mSeekOnStart = -1;
        }
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
        }
    }

    /** Ends playback: the shared player is dropped and the view is back to its first state. */
    public void onCompletion() {
        GSYVideoManager.instance().releaseMediaPlayer(this);
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public void onSeekComplete() {
    }

    public void onError(int what, int extra) {
        GSYVideoManager.instance().releaseMediaPlayer(this);
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
        }
    }

    public void onInfo(int what, int extra) {
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING && isCurrentMediaListener()) {
            IMediaPlayer player = GSYVideoManager.instance().getMediaPlayer();
            mCurrentPosition = player.getCurrentPosition();
            player.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            GSYVideoManager.instance().getMediaPlayer().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoReset() {
        onCompletion();
    }

    public void release() {
        onCompletion();
    }

    public Context getActivityContext() {
        return mContext;
    }

    public boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().getListener() == this;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public int getCurrentPositionWhenPlaying() {
        if ((mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) && isCurrentMediaListener()) {
            return (int) GSYVideoManager.instance().getMediaPlayer().getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        return isCurrentMediaListener() ? (int) GSYVideoManager.instance().getMediaPlayer().getDuration() : 0;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void hideAllWidget() {
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
    }

    protected void cancelProgressTimer() {
        removeCallbacks(mProgressTask);
    }

    /** Adds percent (-1..1) to the window's brightness. */
    protected void onBrightnessSlide(float percent) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        float brightness = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
        lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + percent));
        ((Activity) mContext).getWindow().setAttributes(lp);
        showBrightnessDialog(lp.screenBrightness);
    }

    protected void updateStartImage() {
        if (mStartButton != null) {
            mStartButton.setSelected(mCurrentState == CURRENT_STATE_PLAYING);
        }
    }

    protected void changeUiToPreparingShow() {
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
    }

    protected void changeUiToPlayingShow() {
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        setViewShowState(mStartButton, INVISIBLE);
    }

    /**
     * This method and the dialog methods below are empty here, while the library's player builds
     * and shows each dialog; a subclass that wants one must override it.
     */
    protected void showWifiDialog() {
    }

    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    protected void dismissProgressDialog() {
    }

    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    protected void dismissVolumeDialog() {
    }

    protected void showBrightnessDialog(float percent) {
    }

    protected void dismissBrightnessDialog() {
    }

    protected void touchDoubleUp() {
    }

    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
    }
}
