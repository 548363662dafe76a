// Stand-in for ExoPlayer 2.9 (trackselection.TrackSelector): chooses tracks; the stand-in has one.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
