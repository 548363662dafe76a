/*
 * Turns ExoPlayer events into calls on an ExoVideoPlayerCallback and adds resume and looping on
 * top of them. The owner assigns player and may set resumePosition and repeat beforehand. Events
 * arriving through the two listener interfaces are then mapped, one playback state to one callback
 * method. The first READY state seeks once to resumePosition, and an ENDED state with repeat set
 * rewinds to zero and resumes play. Every method that touches player checks it for null first.
 */
package com.calnelor.video.widgets.video;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.video.VideoListener;

public class ExoVideoPlayerManager implements Player.EventListener, VideoListener {
    public ExoVideoPlayerCallback mCallback;
    public SimpleExoPlayerView playerView;
    public SimpleExoPlayer player;
    /**
     * Position in milliseconds applied by the single seek on the first READY state; repeat resets
     * it to zero.
     */
    public long resumePosition;
    /**
     * Guards that first seek so later READY states, such as after buffering, do not jump back to
     * resumePosition.
     */
    public boolean initialSeekDone;
    public boolean firstFrameRendered;
    public boolean repeat;
    public boolean autoPlay;
    public boolean isPreparing;
    public boolean isCompleted;

    public Context context;

    public ExoVideoPlayerManager(Context context, ExoVideoPlayerCallback callback) {
        this.context = context;
        mCallback = callback;
    }

    public void seekTo(long timeMills) {
        // Out-of-range targets are dropped silently: with a 60000 ms duration, 60000 seeks but
        // 60001 or -1 does nothing.
        if (player != null && timeMills >=0 && timeMills <= (player!=null?player.getDuration():0))
            player.seekTo(timeMills);
    }

    public void play(){
        if(player != null){
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (mCallback != null) {
            mCallback.onPlayerError(error);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                if (mCallback != null) {
                    mCallback.onInterrupt(player);
                }
                break;
            case Player.STATE_ENDED:
                if (mCallback != null) {
                    mCallback.onComplete(player);
                }
                // The callback is told about completion before looping, so it sees the ENDED state
                // even when repeat restarts playback at 0.
                if (repeat) {
                    resumePosition = 0;
                    seekTo(resumePosition);
                    play();
                }
                break;
            case Player.STATE_BUFFERING:
                if (mCallback != null) {
                    mCallback.onBuffering();
                }
                break;
            case Player.STATE_READY:
                if (!initialSeekDone) {
                    initialSeekDone = true;
                    seekTo(resumePosition);
                }
                if (mCallback != null) {
                    // firstFrameRendered tells the callback whether a frame was already drawn when
                    // readiness is reported.
                    mCallback.onPrepared(player, firstFrameRendered);
                }
                break;
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRenderedFirstFrame() {
        if (mCallback != null) {
            // The flag is set only while a callback is attached.
            firstFrameRendered = true;
            mCallback.onRenderedFirstFrame();
        }
    }

    public boolean isPlaying() {
        // Playing means READY with playWhenReady set, so a paused or buffering player reports
        // false.
        return player != null && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }

}
