/*
 * Declares the events a video player wrapper reports to its owner: interruption, completion,
 * readiness, first frame, buffering and playback errors, with buffering given an empty default so
 * implementers may skip it.
 */
package com.calnelor.video.widgets.video;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;

public interface ExoVideoPlayerCallback {
    public void onInterrupt(SimpleExoPlayer player);
    public void onComplete(SimpleExoPlayer player);
    public void onPrepared(SimpleExoPlayer player, boolean firstFrameRendered);
    public void onRenderedFirstFrame();
    public default void onBuffering() {
    }
    public void onPlayerError(ExoPlaybackException error);
}
