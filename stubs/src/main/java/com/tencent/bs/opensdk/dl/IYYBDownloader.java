// Stand-in for the open platform's store-installer downloader type (Tencent's); update.a.d fetches.
package com.tencent.bs.opensdk.dl;

public interface IYYBDownloader {
}
