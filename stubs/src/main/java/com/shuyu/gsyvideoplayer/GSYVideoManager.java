// Stand-in for GSYVideoPlayer 2.x's GSYVideoManager (not served): one shared player for every view,
// whose reports go to the view that prepared it last. It has no player before the first prepare
// and after a release.
package com.shuyu.gsyvideoplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private IMediaPlayer mMediaPlayer;
    private IMediaPlayer.Listener mListener;
    private int mTimeOut = 8000;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public IMediaPlayer.Listener getListener() {
        return mListener;
    }

    /** The time a source may take to answer before the player reports an error. */
    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        mTimeOut = timeOut;
    }

    /** Drops the current player and prepares a new one for the url, reporting to the listener. */
    public void prepare(String url, IMediaPlayer.Listener listener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setTimeOut(mTimeOut);
        mListener = listener;
        player.setListener(listener);
        player.setDataSource(url);
        mMediaPlayer = player;
        player.prepareAsync();
    }

    /** Stops and drops the player if the listener owns it. */
    public void releaseMediaPlayer(IMediaPlayer.Listener listener) {
        if (mListener == listener) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mListener = null;
        }
    }
}
