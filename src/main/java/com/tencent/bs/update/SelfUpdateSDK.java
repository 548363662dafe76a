/*
 * Initialises the self-update SDK together with the modules it relies on. It sets up Global, then
 * the downloader, then runs the full open SDK start-up, and finishes with event dispatch,
 * statistics and a startup report. get() returns the update interface that the d.a() call
 * provides.
 */
package com.tencent.bs.update;

import android.content.Context;

import com.tencent.bs.Global;
import com.tencent.bs.dl.TDownloader;
import com.tencent.bs.event.EventDispatcher;
import com.tencent.bs.opensdk.OpenSDK;
import com.tencent.bs.statistic.st.ReportManager;
import com.tencent.bs.thread.HandlerUtils;
import com.tencent.bs.update.a.d;
import com.tencent.bs.update.b.c;

import java.util.Map;

public class SelfUpdateSDK {
    /**
     * 初始化接口
     *
     * @param context 上下文
     */
    public static void init(Context context, Map<String, String> param) {
        // Global is initialised before TDownloader and OpenSDK so that both start with the context
        // and parameters already set; OpenSDK.init repeats this same call.
        Global.get().init(context, param);
        Global.get().registerSDKModule("patch_update",
                "com.tencent.basicservices:patch_update:1.0.2--WithoutJce-HideHalley-WithoutRemote-3996.3996");
        // 初始化下载模块
        TDownloader.init(context, param);

        // 初始化开放平台
        OpenSDK.init(context, param);

        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                EventDispatcher.getInstance();
            }
        });

        //初始化statistic
        ReportManager.get();
        // ReportManager.get() just above returns the singleton that OpenSDK.init already built, so
        // only this startup report is new.
        c reporter = new c();
        reporter.doReport();
    }

    /**
     * 獲取升級操作接口
     */
    public static ISelfUpdate get() {
        return d.a();
    }
}
