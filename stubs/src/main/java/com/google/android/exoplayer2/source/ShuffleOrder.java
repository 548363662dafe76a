// Stand-in for ExoPlayer 2.9 (source.ShuffleOrder): the play order of a concatenation.
package com.google.android.exoplayer2.source;

public interface ShuffleOrder {
    final class DefaultShuffleOrder implements ShuffleOrder {
        public final int length;

        public DefaultShuffleOrder(int length) {
            this.length = length;
        }
    }
}
