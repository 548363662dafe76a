// Stand-in for the open platform's downloader factory (Tencent's).
package com.tencent.bs.opensdk.dl;

public class b {
    private static final IYYBDownloader sDownloader = new IYYBDownloader() {
    };

    public static IYYBDownloader a() {
        return sDownloader;
    }
}
