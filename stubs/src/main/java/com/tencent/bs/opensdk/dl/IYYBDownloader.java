// Stand-in for the open platform's store-installer downloader type (Tencent's can't be had); the
// fetch itself is done by update.a.d.
package com.tencent.bs.opensdk.dl;

public interface IYYBDownloader {
}
