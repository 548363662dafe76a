// Stand-in for the stat engine's finish listener (Tencent's).
package com.tencent.bs.statistic.st;

import com.tencent.bs.statistic.jce.ReportLogReq;
import com.tencent.bs.statistic.jce.ReportLogRsp;

public interface a_2 {
    void onStatReportFinish(int reportID, ReportLogReq req, ReportLogRsp rsp, int errorCode);
}
