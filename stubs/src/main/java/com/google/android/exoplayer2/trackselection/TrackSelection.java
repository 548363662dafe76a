// Stand-in for ExoPlayer 2.9 (trackselection.TrackSelection): a track choice.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
