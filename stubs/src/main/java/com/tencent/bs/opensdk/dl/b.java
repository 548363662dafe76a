// Stand-in for the open platform's downloader factory (Tencent's class can't be had).
package com.tencent.bs.opensdk.dl;

public class b {
    private static final IYYBDownloader sDownloader = new IYYBDownloader() {
    };

    public static IYYBDownloader a() {
        return sDownloader;
    }
}
