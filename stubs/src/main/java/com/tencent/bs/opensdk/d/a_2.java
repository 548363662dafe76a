// Stand-in for the open-platform module's start-up statistics (Tencent's): one init record.
package com.tencent.bs.opensdk.d;

import com.tencent.bs.Global;
import com.tencent.bs.statistic.st.ReportManager;

public class a_2 {
    public void doReport() {
        ReportManager.get().report(1, 0, "init yyb_open_sdk " + Global.get().getSDKInfo());
    }
}
