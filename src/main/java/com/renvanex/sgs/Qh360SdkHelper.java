/*
 * Bridges game-side calls for third-party login, payment, account switch and quit onto a shared
 * Handler, and reports SDK outcomes back to the engine. Each do* entry point packs its request
 * into a Message whose what code (0 login, 1 pay, 2 switch, 3 quit) selects the branch in
 * handleMessage, which then calls the Tencent helpers. Login first passes through a
 * READ_PHONE_STATE permission check and resumes from onRequestPermissionsResult if the user has to
 * be asked. Results travel the other way through the call*Result methods, which build a JSON
 * object and hand it to the native SdkHelper.onExcuteResult on the GL thread. init must run first,
 * since the login, quit, toast and result paths all read sActivity.
 */
package com.renvanex.sgs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.renvanex.sgs.tencent.Config;
import com.renvanex.sgs.tencent.TCPayHelper;
import com.renvanex.sgs.tencent.TenCentUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Qh360SdkHelper {
    String tag = "第三方接入：";
    public static String orderno = "";
    public static int money;
    protected static long uid;
    protected static String mAccessToken;
    /**
     * Set by init. readPhoneState, the result callbacks, the toast and the quit branch all
     * dereference it, so calling any of them before init throws a NullPointerException.
     */
    public static Cocos2dxActivity sActivity;
    /**
     * Chooses the login platform once permission is available: true logs in with WeChat, false
     * with QQ. It is stored rather than passed because the permission callback arrives later and
     * still needs it.
     */
    public static boolean loginFlag;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to this class's
     * own permission request.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;

    public static void init(Cocos2dxActivity activity) {
        sActivity = activity;
        TenCentUtils.getInstance().init();
    }

    /**
     * SDK登录
     */
    @SuppressWarnings("static-access")
    public static void doSdkLogin(boolean isLogin) {
        loginFlag = isLogin;
        Message msg = new Message();
        msg.what = 0;
        // Login is deferred to the handler, so readPhoneState runs on the Handler's Looper thread.
        handler.sendMessage(msg);
    }

    /**
     * SDK支付，str依次为saveValue、charge_token、chargeId
     */
    @SuppressWarnings("static-access")
    public static void doSdkPay(String[] str) {
        try {
            Message msg = new Message();
            // The array needs at least three entries. It is only indexed later, in handleMessage,
            // so a short array fails there, outside this try block.
            msg.obj = str;
            msg.what = 1;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sdk切换账号
     */
    public static void doSdkSwitchAccount(boolean islogin) {
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * sdk退出
     */
    public static void doQuitGame() {
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that first
     * initialises this class, so that thread must have one. Every do* method posts to it.
     */
    @SuppressWarnings("static-access")
    public static Handler handler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    readPhoneState();
                    break;
                case 1:
                    String[] str = (String[]) msg.obj;
                    // The pay values are stored in Config's static fields, not passed as
                    // arguments, just before payTenCentHelper is called.
                    Config.saveValue = str[0];
                    Config.charge_token = str[1];
                    Config.chargeId = str[2];
                    zym.pt("chargeId="+ Config.chargeId+",saveValue="+ Config.saveValue+",token="+Config.charge_token);
                    TCPayHelper.getInstance().payTenCentHelper();
                    break;
                case 2:
                    // Switching account only logs out here. No new login is started by this
                    // branch.
                    TenCentUtils.getInstance().logout();
                    break;
                case 3:
                    // Quit logs out of the SDK first, writes a debug event, then finishes the
                    // activity.
                    TenCentUtils.getInstance().logout();
                    StatisticsData.getInstance().pt("event:android调用退出方法");
                    sActivity.finish();
                    break;
            }
        }
    };

    /**
     * 支付结果返回
     */
    public static void callPayResult(final int error_code, final String error_msg) {
        try {
            // runOnGLThread queues the work so the native callback runs on the Cocos2d-x GL
            // thread. The outer catch only covers scheduling; JSON failures are caught inside the
            // Runnable.
            sActivity.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject root = new JSONObject();
                        root.put("name", "third_pay");
                        // success is set to true regardless of error_code, so only error_code
                        // distinguishes one payment outcome from another.
                        root.put("success", true);
                        root.put("error_code", error_code);
                        root.put("error_msg", error_msg);
                        SdkHelper.onExcuteResult(root.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录成功结果返回
     */
    public static void callLoginResult(final String token, final String uid, final String companyid, final String mode) {
        try {
            // Same GL-thread hop as callPayResult. All four strings pass through unchanged, and a
            // null value makes JSONObject.put drop that key.
            sActivity.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject root = new JSONObject();
                        root.put("name", "third_login");
                        root.put("success", true);
                        root.put("token", token);
                        root.put("uid", uid);
                        root.put("companyid", companyid);
                        root.put("mode", mode);

                        SdkHelper.onExcuteResult(root.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登出结果返回
     */
    public static void callLogoutResult(final String logout_str) {
        try {
            sActivity.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        JSONObject root = new JSONObject();
                        // The caller's string becomes the event name itself, so the engine tells
                        // logout kinds apart by name alone.
                        root.put("name", logout_str);
                        SdkHelper.onExcuteResult(root.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * show手机本地提示
     *
     * @param str
     */
    public static void showToastStr(final String str) {
        Toast.makeText(sActivity, str, Toast.LENGTH_LONG).show();
    }

    public static void readPhoneState() {
        // Login proceeds immediately only when the runtime permission is already granted.
        boolean granted = (ContextCompat.checkSelfPermission(sActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);// 判断权限
        if (!granted) {
            // The request is asynchronous and no login happens here; onRequestPermissionsResult
            // picks it up once the user answers.
            ActivityCompat.requestPermissions(sActivity, new String[]{Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);// 申请权限
        } else {
            if (loginFlag) {
                TenCentUtils.getInstance().platformLoginWX();
            } else {
                TenCentUtils.getInstance().platformLoginQQ();
            }
        }
    }

    // 权限回调
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // Other request codes are ignored. An empty grantResults (a cancelled request) or a denial
        // leaves login not started, and no result is sent back to the game.
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (loginFlag) {
                    TenCentUtils.getInstance().platformLoginWX();
                } else {
                    TenCentUtils.getInstance().platformLoginQQ();
                }
            }
        }
    }
}
