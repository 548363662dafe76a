// Stand-in for ExoPlayer 2.9 (source.hls.HlsMediaSource): an HLS stream; the stand-in sums the #EXTINF segment lengths of
// its media playlist.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * ExoPlayer follows a master playlist to its variant playlists; this stub reads only the file at
 * uri, so a master playlist, which has no #EXTINF lines, gives 0.
 */
public final class HlsMediaSource extends BaseMediaSource {
    private final DataSource dataSource;
    private final Uri uri;

    private HlsMediaSource(DataSource dataSource, Uri uri) {
        this.dataSource = dataSource;
        this.uri = uri;
    }

    @Override
    public long readDurationMs() throws IOException {
        double seconds = 0;
        boolean playlist = false;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(dataSource.open(uri), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                playlist |= line.startsWith("#EXTM3U");
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                }
            }
        }
        if (!playlist) {
            throw new IOException("not an HLS playlist");
        }
        return Math.round(seconds * 1000);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory.createDataSource(), uri);
        }
    }
}
