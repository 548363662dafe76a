// Stand-in for ExoPlayer 2.9 (video.VideoListener): video frame events.
package com.google.android.exoplayer2.video;

public interface VideoListener {
    default void onRenderedFirstFrame() {
    }
}
