// Stand-in for ExoPlayer 2.9 (source.ExtractorMediaSource): a progressive file; the stand-in reads the duration from an
// MP4 movie header (mvhd).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ExoPlayer's own source plays many containers through its extractors; this stub plays nothing and
 * reads only an MP4 movie header.
 */
public final class ExtractorMediaSource extends BaseMediaSource {
    private final DataSource dataSource;
    private final Uri uri;

    private ExtractorMediaSource(DataSource dataSource, Uri uri) {
        this.dataSource = dataSource;
        this.uri = uri;
    }

    @Override
    public long readDurationMs() throws IOException {
        try (InputStream in = dataSource.open(uri)) {
            return readMovieDuration(new DataInputStream(in), Long.MAX_VALUE);
        }
    }

    /** Walks the boxes; moov is entered, mvhd (version 0 or 1) gives timescale and duration. */
    private static long readMovieDuration(DataInputStream in, long limit) throws IOException {
        long read = 0;
        while (read + 8 <= limit) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
            if (type.equals("moov")) {
                return readMovieDuration(in, size - 8);
            }
            if (type.equals("mvhd")) {
                int version = in.readInt() >>> 24;
                in.skipBytes(version == 1 ? 16 : 8);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return duration * 1000 / timescale;
            }
            in.skipBytes((int) (size - 8));
            read += size;
        }
        throw new IOException("no movie header in the media");
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory.createDataSource(), uri);
        }
    }
}
