// Stand-in for ExoPlayer 2.9 (source.ConcatenatingMediaSource): sources played one after another; the stand-in
// plays them as one, its length the sum of theirs.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public class ConcatenatingMediaSource extends BaseMediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(boolean isAtomic, boolean useLazyPreparation, ShuffleOrder shuffleOrder, MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public long readDurationMs() throws IOException {
        long total = 0;
        for (MediaSource source : sources) {
            total += source.readDurationMs();
        }
        return total;
    }
}
