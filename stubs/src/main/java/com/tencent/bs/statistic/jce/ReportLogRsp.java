// Stand-in for the stat upload's answer (Tencent's JCE struct); with no stat server none arrives.
package com.tencent.bs.statistic.jce;

public class ReportLogRsp {
}
