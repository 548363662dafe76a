// Stand-in for the stat upload's answer (Tencent's JCE struct can't be had); there is no stat
// server here, so none is ever received.
package com.tencent.bs.statistic.jce;

public class ReportLogRsp {
}
