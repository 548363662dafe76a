// Stand-in for the update SDK's download listener (Tencent's).
package com.tencent.bs.dl.cb;

import com.tencent.bs.dl.common.DownloadInfo;

public interface TaskListener {
    void onTaskStateChanged(DownloadInfo downloadInfo);

    void onTaskStart(DownloadInfo downloadInfo);

    void onTaskProgressChanged(DownloadInfo downloadInfo);

    void onInstallStart(DownloadInfo downloadInfo);

    void onInstalled(DownloadInfo downloadInfo);
}
