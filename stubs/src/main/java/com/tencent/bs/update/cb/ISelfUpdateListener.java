// Stand-in for the update SDK's listener interface (Tencent's).
package com.tencent.bs.update.cb;

import com.tencent.bs.update.model.TMAppUpdateInfo;

public interface ISelfUpdateListener {
    void onUpdateStateChanged(TMAppUpdateInfo updateInfo);

    void onUpdateProgressChanged(TMAppUpdateInfo updateInfo);

    void onCheckUpdateSucc(TMAppUpdateInfo updateInfo);

    void onCheckUpdateFailed(int ret);
}
