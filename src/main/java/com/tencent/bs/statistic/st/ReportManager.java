/*
 * Buffers statistic records in memory and uploads them in batches grouped by type and subtype.
 * report() handles each record on a worker thread. When ten records are waiting and the network is
 * up, it triggers an upload at once; otherwise it schedules one three seconds later, and uploads
 * run on the REPORT looper. Each upload yields a report id, which is mapped to the ids of the
 * records it carries. A completion callback with error code zero passes those ids to
 * com.tencent.bs.statistic.a.a_2. Connecting starts an upload and disconnecting cancels a pending
 * one.
 */
package com.tencent.bs.statistic.st;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.bs.Global;
import com.tencent.bs.monitor.APN;
import com.tencent.bs.monitor.NetworkMonitor;
import com.tencent.bs.monitor.SystemEventManager;
import com.tencent.bs.statistic.jce.ReportLogReq;
import com.tencent.bs.statistic.jce.ReportLogRsp;
import com.tencent.bs.statistic.jce.StatItem;
import com.tencent.bs.thread.HandlerUtils;
import com.tencent.bs.thread.TaskExecutor;
import com.tencent.bs.util.NetworkUtil;
import com.tencent.bs.util.XLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReportManager implements NetworkMonitor.ConnectivityChangeListener, a_2 {
    private static final String TAG = "ReportManager_";
    /**
     * Buffered-record count at which report() uploads immediately instead of waiting for the
     * timer.
     */
    private static final int MAX_CACHE_COUNT = 10;
    /**
     * Delay in milliseconds before a scheduled upload: 3000 ms, or 3 s.
     */
    private static final int MAX_CACHE_TIME = 3000;
    private static final int MSG_LOOP_REPORT = 3;

    private Handler mPostHandler;

    /**
     * Maps a report id returned by the engine to the record ids in that batch, so
     * onStatReportFinish can look them up.
     */
    private Map<Integer, List<Long>> mIDCache = new ConcurrentHashMap<>();
    /**
     * Copy-on-write list, so report() can check its size from another thread while realReport
     * iterates over a stable snapshot.
     */
    private List<b> mMemCache = new CopyOnWriteArrayList<>();
    private c mStatReportEngine = new c();

    static {
        Global.get().registerSDKModule("statistic", "1.0.2--WithoutJce-HideHalley-WithoutRemote-3996.3996");
    }

    /**
     * The engine receives this listener before reportCacheData submits anything, and the handler
     * exists before the network listener is registered.
     */
    private ReportManager() {
        mStatReportEngine.a(this);

        initHandler();
        initConfig();
        registerNetWork();

        reportCacheData();
    }

    private static volatile ReportManager sInstance = null;

    public static ReportManager get() {
        if (null == sInstance) {
            synchronized (ReportManager.class) {
                if (null == sInstance) {
                    sInstance = new ReportManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断网络情况，上报上次未过来的数据包
     */
    public void reportCacheData() {
        XLog.i(TAG, ">reportCacheData NetworkUtil.checkEnable()=" + NetworkUtil.checkEnable());
        if (NetworkUtil.checkEnable()) {
            List<b> cacheItems = com.tencent.bs.statistic.a.a_2.a().b();
            if (null != cacheItems && cacheItems.size() > 0) {
                ArrayList<StatItem> statItems = stBeans2StatItems(cacheItems);
                int reportId = mStatReportEngine.a(statItems);
                // A non-positive id creates no mIDCache entry, so no later completion passes these
                // item ids on.
                if (reportId > 0) {
                    List<Long> ids = new ArrayList<Long>();
                    for (b item : cacheItems) {
                        ids.add(item.a);
                    }
                    mIDCache.put(reportId, ids);
                }
            }
        }
    }

    public void report(final int type, final int subType, final String data) {
        XLog.i(TAG, ">>ReportManager report type = " + type + " subType = " + subType + " data = " + data);

        // A negative type or subtype, or null or empty data, drops the record without queuing it.
        if (type < 0 || subType < 0 || TextUtils.isEmpty(data)) {
            return;
        }

        // The caller returns before the record is stored or buffered.
        TaskExecutor.get().exeOnSubThread(new Runnable() {
            @Override
            public void run() {
                b stBeans = new b();
                stBeans.b = type;
                stBeans.c = subType;
                stBeans.d = data;
                // The record is stored first, so the batch that takes it also has its row id.
                long id = com.tencent.bs.statistic.a.a_2.a().a(stBeans);
                // On -1, field a is left unchanged, and that value still goes into the batch's id
                // list.
                if (id != -1) {
                    stBeans.a = id;
                }
                synchronized (ReportManager.this) {
                    mMemCache.add(stBeans);
                }

                // Example: with the network up, the tenth buffered record cancels any pending
                // delayed message and posts one that runs now. With fewer records, or no network,
                // one delayed message covers every record that arrives within the 3 s window.
                if (mMemCache.size() >= MAX_CACHE_COUNT && NetworkUtil.checkEnable()) {
                    XLog.i(TAG, ">>ReportManager report 上报条数达到 " + MAX_CACHE_COUNT + " 直接上报");
                    // 上报条数达到一定数量 且当前联网 直接循环上报
                    mPostHandler.removeMessages(MSG_LOOP_REPORT);
                    mPostHandler.sendEmptyMessage(MSG_LOOP_REPORT);
                } else {
                    // A message is scheduled only if none is pending, so the 3 s wait runs from
                    // the first buffered record instead of restarting with each new one.
                    if (!mPostHandler.hasMessages(MSG_LOOP_REPORT)) {
                        mPostHandler.sendEmptyMessageDelayed(MSG_LOOP_REPORT, MAX_CACHE_TIME);
                    }
                }
            }
        });
    }


    private void registerNetWork() {
        SystemEventManager.getInstance().registerNetWorkListener(this);
    }

    private void initConfig() {

    }

    private void initHandler() {
        // Bound to the REPORT looper, so realReport always runs on that thread no matter who posts
        // the message.
        mPostHandler = new Handler(HandlerUtils.getLooper(HandlerUtils.HANDLER_ID.REPORT)) {
            @Override
            public void handleMessage(Message msg) {
                XLog.i(TAG, ">>mPostHandler handleMessage enter");
                switch (msg.what) {
                    case MSG_LOOP_REPORT:
                        realReport();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void realReport() {
        XLog.i(TAG, ">>ReportManager realReport enter");
        if (mMemCache.size() > 0) {
            // Holds the same lock as report(), so no record is added between building the batch,
            // collecting its ids and clearing the buffer.
            synchronized (this) {
                ArrayList<StatItem> statItems = stBeans2StatItems(mMemCache);
                List<Long> ids = new ArrayList<>();
                for (b stBeans : mMemCache) {
                    ids.add(stBeans.a);
                }
                mMemCache.clear();
                int reportId = mStatReportEngine.a(statItems);
                mIDCache.put(reportId, ids);
            }
        }
    }

    /**
     * b转换为StatItem
     */
    private ArrayList<StatItem> stBeans2StatItems(List<b> stBeansList) {
        // Example: (1,2,"x"), (3,0,"z"), (1,2,"y") become two items, type 1 subtype 2 with
        // ["x","y"] and type 3 subtype 0 with ["z"]. Items keep the order of first appearance, and
        // records keep input order.
        ArrayList<StatItem> statItems = new ArrayList<>();

        for (int i = 0; i < stBeansList.size(); i++) {
            StatItem statItem = null;
            b stBeans = stBeansList.get(i);
            // This is a linear search, but only one item per type and subtype pair is ever
            // created, so at most one item matches.
            for (StatItem item : statItems) {
                if (item.type == stBeans.b && item.subType == stBeans.c) {
                    statItem = item;
                }
            }

            if (null == statItem) {
                statItem = new StatItem();
                statItem.type = stBeans.b;
                statItem.subType = stBeans.c;
                statItem.records = new ArrayList<>();
                statItem.records.add(stBeans.d);
                statItems.add(statItem);
            } else {
                statItem.records.add(stBeans.d);
            }
        }
        return statItems;
    }

    @Override
    public void onConnected(APN apn) {
        TaskExecutor.get().exeOnSubThread(new Runnable() {
            @Override
            public void run() {
                // On connect, starts an upload now unless a message is already queued, because a
                // queued message will flush the buffer anyway.
                if (null != mPostHandler && !mPostHandler.hasMessages(MSG_LOOP_REPORT)) {
                    mPostHandler.sendEmptyMessage(MSG_LOOP_REPORT);
                }
            }
        });
    }

    @Override
    public void onDisconnected(APN apn) {
        TaskExecutor.get().exeOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Removing the pending message leaves the records buffered, and the next report()
                // or reconnect schedules another upload.
                if (null != mPostHandler && mPostHandler.hasMessages(MSG_LOOP_REPORT)) {
                    mPostHandler.removeMessages(MSG_LOOP_REPORT);
                }
            }
        });
    }

    @Override
    public void onConnectivityChanged(APN oldApn, APN newApn) {
    }

    @Override
    public void onStatReportFinish(int reportID, ReportLogReq req, ReportLogRsp rsp, int errorCode) {
        // Only error code zero passes the batch's record ids on; any other code leaves them
        // unused.
        if (0 == errorCode) {
            // success
            List<Long> ids = mIDCache.get(reportID);
            if (null != ids && ids.size() > 0) {
                com.tencent.bs.statistic.a.a_2.a().a(ids);
            }
        }
    }
}
