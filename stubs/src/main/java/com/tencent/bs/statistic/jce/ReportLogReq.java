// Stand-in for the stat upload's request (Tencent's JCE struct): the batch of items.
package com.tencent.bs.statistic.jce;

import java.util.ArrayList;

public class ReportLogReq {
    public ArrayList<StatItem> items;

    public ReportLogReq(ArrayList<StatItem> items) {
        this.items = items;
    }
}
