/*
 * Central startup and lifecycle hub: init stores the activity, initialises each SDK helper in turn
 * and then sets sInit, which gates the later pause, resume and logout forwarding. The two native
 * methods are the JNI entry points that helpers use to return JSON results to the engine.
 */
package com.renvanex.sgs;

import android.os.Bundle;
import android.util.Log;

import com.renvanex.sgs.map.AMapHelper;
import com.obvivex.analyticssdk.BaseSdk;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SdkHelper {
    public static Cocos2dxActivity sActivity;
    /**
     * False until init finishes, so lifecycle calls arriving before init are ignored instead of
     * reaching SDKs that are not yet set up.
     */
    public static boolean sInit;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
        BfsdkHelper.init(sActivity);
        AlipayHelper.init(sActivity);
        PushReceiver.init(sActivity);
        Qh360SdkHelper.init(sActivity);
        MobclickAgent.setDebugMode(false);
        AMapHelper.init(sActivity);
        MobclickAgent.openActivityDurationTrack(false);
        sInit = true;
    }

    public static void onSaveInstanceState(Bundle outState) {
        AMapHelper.onSaveInstanceState(outState);
    }

    // 游戏退出
    public static void unInit() {
        if (sInit) {
            StatisticsData.getInstance().gameLogout();
        }
    }

    public static void onDestroy() {
        // Logout statistics are sent before the map helper is torn down.
        unInit();
        AMapHelper.onDestroy();
    }

    /**
     * Pause forwards the activity passed in, while onResume uses the stored sActivity.
     */
    public static void onPause(Cocos2dxActivity activity) {
        if (sInit) {
            StatisticsData.getInstance().onPause(activity);
            MobclickAgent.onPause(activity);
            AMapHelper.onPause(activity);
        }
    }

    public static void onResume() {
        if (sInit) {
            StatisticsData.getInstance().onResume(sActivity);
            MobclickAgent.onResume(sActivity);
            AMapHelper.onResume(sActivity);
        }
    }


    public static void setAppVersion(String versionName) {
        Log.i("SdkHelper", "更新sdk版本号versionName=" + versionName);
        BaseSdk.setEnvironment(sActivity, versionName);
    }

    public static native void onExcuteHandlerResult(int handlerID, String actionResults);

    public static native void onExcuteResult(String actionResults);

}
