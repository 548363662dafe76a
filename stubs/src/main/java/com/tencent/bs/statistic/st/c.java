// Stand-in for the stat upload engine (Tencent's): no stat server here, so each batch fails (-1).
package com.tencent.bs.statistic.st;

import com.tencent.bs.statistic.jce.ReportLogReq;
import com.tencent.bs.statistic.jce.StatItem;
import com.tencent.bs.thread.TaskExecutor;
import com.tencent.bs.util.XLog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class c {
    public static final int ERR_NO_SERVER = -1;
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private volatile a_2 mListener;

    public void a(a_2 listener) {
        mListener = listener;
    }

    public int a(ArrayList<StatItem> items) {
        final int id = sNextId.getAndIncrement();
        final ReportLogReq req = new ReportLogReq(items);
        TaskExecutor.get().exeOnSubThread(() -> {
            XLog.i("StatReport_", "batch " + id + " of " + items.size() + " items not sent: no stat server");
            a_2 l = mListener;
            if (l != null) {
                l.onStatReportFinish(id, req, null, ERR_NO_SERVER);
            }
        });
        return id;
    }
}
