// Stand-in for ExoPlayer 2.9 (upstream.DataSource): reads media data.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    /** Stand-in only: opens the data at uri. */
    InputStream open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
