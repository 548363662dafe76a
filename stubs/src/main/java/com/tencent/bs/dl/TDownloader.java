// Stand-in for the update SDK's downloader (Tencent's): plain HTTP GETs into the cache directory.
package com.tencent.bs.dl;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class TDownloader {
    public interface Progress {
        void onProgress(long received, long total);
    }

    private static File sDir;

    public static synchronized void init(Context context, Map<String, String> param) {
        sDir = context.getApplicationContext().getCacheDir();
    }

    public static synchronized File file(String name) {
        return new File(sDir, name);
    }

    /** Fetches url into a ".part" file, renamed to target once complete. */
    public static void download(String url, File target, Progress progress) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            long total = conn.getContentLengthLong();
            File part = new File(target.getPath() + ".part");
            long received = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[64 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    received += n;
                    progress.onProgress(received, total);
                }
            }
            if ((total >= 0 && received != total) || !part.renameTo(target)) {
                throw new IOException("incomplete download of " + url);
            }
        } finally {
            conn.disconnect();
        }
    }
}
