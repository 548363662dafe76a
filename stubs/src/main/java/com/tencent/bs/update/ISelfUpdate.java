// Stand-in for the update SDK's update API (Tencent's); update.a.d implements it.
package com.tencent.bs.update;

import com.tencent.bs.dl.cb.TaskListener;
import com.tencent.bs.update.cb.ISelfUpdateListener;
import com.tencent.bs.update.model.TMAppUpdateInfo;

public interface ISelfUpdate {
    void addSelfUpdateListener(ISelfUpdateListener listener);

    void checkSelfUpdate();

    boolean isYYBInstalled();

    void registerDownloadYYBApkListener(TaskListener listener);

    /** -102: the store's installer is here, so the update goes through the store. */
    int preDownloadYYB();

    void startSelfUpdateByYYB(TMAppUpdateInfo info);

    void startSelfUpdateBySDK(TMAppUpdateInfo info);
}
