// Stand-in for ExoPlayer 2.9 (source.MediaSource): a playable source.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Stand-in only: reads the media's length in ms from its container or playlist. */
    long readDurationMs() throws IOException;
}
