package com.calnelor.video.widgets.video;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;

public interface ExoVideoPlayerCallback {
    public void onInterrupt(SimpleExoPlayer theMovie);
    public void onComplete(SimpleExoPlayer theMovie);
    public void onPrepared(SimpleExoPlayer theMovie, boolean isFillFirstFrame);
    public void onRenderedFirstFrame();
    public default void onBuffering() {
    }
    public void onPlayerError(ExoPlaybackException error);
}
