// Stand-in for Tencent YSDK's entry point (sign-in with a local account; billing answers unpaid).
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {
    public static final String LOCAL_OPEN_ID = "local-open-id";
    public static final String LOCAL_ACCESS_TOKEN = "local-access-token";
    public static final String LOCAL_PAY_TOKEN = "local-pay-token";
    private static final int FLAG_NOT_LOGGED_IN = 3100;

    private static UserListener sUserListener;
    private static UserLoginRet sLastLogin;
    private static boolean sRechargePaidForTest;

    public static void onCreate(Activity activity) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    /**
     * Returns a fixed local account at once, unlike YSDK, which opens the QQ or WeChat sign-in;
     * the result still reaches OnLoginNotify on the main thread.
     */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.val();
        ret.open_id = LOCAL_OPEN_ID;
        ret.pf = "local-" + platform.name();
        ret.pf_key = "local-pf-key";
        ret.token.add(LOCAL_ACCESS_TOKEN);
        ret.token.add(LOCAL_PAY_TOKEN);
        sLastLogin = ret;
        final UserLoginRet reported = new UserLoginRet();
        getLoginRecord(reported);
        final UserListener listener = sUserListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.OnLoginNotify(reported));
        }
    }

    public static void logout() {
        sLastLogin = null;
    }

    public static void getLoginRecord(UserLoginRet ret) {
        UserLoginRet last = sLastLogin;
        ret.token.clear();
        if (last == null) {
            ret.flag = FLAG_NOT_LOGGED_IN;
            return;
        }
        ret.flag = last.flag;
        ret.platform = last.platform;
        ret.open_id = last.open_id;
        ret.pf = last.pf;
        ret.pf_key = last.pf_key;
        ret.token.addAll(last.token);
    }

    /**
     * Opens no payment screen, unlike YSDK: the listener gets an answer at once on the main
     * thread.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData, String ysdkExt, final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = sRechargePaidForTest ? 0 : 1;
        ret.realSaveNum = sRechargePaidForTest ? Integer.parseInt(saveValue) : 0;
        ret.extendInfo = ysdkExt;
        new Handler(Looper.getMainLooper()).post(() -> listener.OnPayNotify(ret));
    }

    /** For tests only: makes recharge answer paid (true) or unpaid (false, the default). */
    public static void setRechargePaidForTest(boolean paid) {
        sRechargePaidForTest = paid;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
