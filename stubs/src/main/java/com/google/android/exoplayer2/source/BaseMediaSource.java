// Stand-in for ExoPlayer 2.9 (source.BaseMediaSource): base of the sources.
package com.google.android.exoplayer2.source;

public abstract class BaseMediaSource implements MediaSource {
}
