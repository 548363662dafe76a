/*
 * Starts the open SDK. It first initialises the shared Global state with the caller's context and
 * parameters and registers this module's version. It then brings up event dispatch on the main
 * thread and the statistics singleton, and sends a startup report. The remaining work, including
 * creating the downloader, runs on a worker thread, so init returns without waiting for it.
 */
package com.tencent.bs.opensdk;

import android.content.Context;

import com.tencent.bs.Global;
import com.tencent.bs.event.EventDispatcher;
import com.tencent.bs.opensdk.d.a_2;
import com.tencent.bs.opensdk.dl.IYYBDownloader;
import com.tencent.bs.opensdk.e.b;
import com.tencent.bs.statistic.st.ReportManager;
import com.tencent.bs.thread.HandlerUtils;
import com.tencent.bs.thread.TaskExecutor;

import java.util.Map;

public class OpenSDK {
    private static volatile OpenSDK sInstance = null;
    private static IYYBDownloader sDownloader;

    /**
     * 初始化接口
     *
     * @param context 上下文
     */
    public static void init(Context context, Map<String, String> param) {
        Global.get().init(context, param);
        Global.get().registerSDKModule("yyb_open_sdk", "1.0.2--WithoutJce-HideHalley-WithoutRemote-3996.3996");
        // Posted to the main handler so the dispatcher instance is first requested on the main
        // thread, whichever thread calls init.
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.getInstance();
            }
        });

        ReportManager.get();
        a_2 report = new a_2();
        report.doReport();

        TaskExecutor.get().exeOnSubThread(new Runnable() {
            @Override
            public void run() {
                b.a().b();
                getYYBDownloader();
            }
        });
    }

    /**
     * Creates the downloader on the first call and returns the cached instance after that; init
     * calls it once on a worker thread.
     */
    public static IYYBDownloader getYYBDownloader() {
        if (sDownloader == null) {
            sDownloader = com.tencent.bs.opensdk.dl.b.a();
        }
        return sDownloader;
    }
}
