// Stand-in for the update module's start-up statistics (Tencent's): one init record.
package com.tencent.bs.update.b;

import com.tencent.bs.Global;
import com.tencent.bs.statistic.st.ReportManager;

public class c {
    public void doReport() {
        ReportManager.get().report(1, 1, "init patch_update " + Global.get().getSDKInfo());
    }
}
