/*
 * Wraps YSDK login, logout, recharge and activity lifecycle calls for the game activity held in
 * Qh360SdkHelper.sActivity, through one lazily created shared instance. init() has to run first:
 * it creates the SDK for that activity, passes it the launch intent and registers YSDKCallback
 * objects as user and crash-report listeners, so that login results arrive in YSDKCallback and are
 * stored in Config. The two login methods read Config.token and Config.mode to decide whether to
 * report the stored session straight to Qh360SdkHelper.callLoginResult or to start a fresh SDK
 * login, and logout clears those two fields. Each lifecycle method forwards its activity event to
 * YSDK with that same activity.
 */
package com.renvanex.sgs.tencent;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import bf.sgs.hdexp.R;

import com.renvanex.sgs.Qh360SdkHelper;
import com.renvanex.sgs.StatisticsData;
import com.renvanex.sgs.zym;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TenCentUtils {

    public static final String LOG_TAG = "YSDK";
    private static TenCentUtils instance;
    public static ProgressDialog mAutoLoginWaitingDlg;
    private static int retCode = -100;
    private static String retMessage = "";
    public static String tag = "腾讯接入：";

    /**
     * Reads the static retCode and retMessage whenever any message arrives and ignores the message
     * itself. A retCode of 0 shows a success toast and calls TCPayHelper.payTenCentHelper, and any
     * other value shows a failure toast, so with the initial -100 the failure branch runs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String payResult = String.valueOf(retCode) + " retMessage=" + retMessage;
            zym.pt(tag + payResult);
            if (retCode == 0) {
                TenCentUtils.this.showToastStr("支付成功");
                TCPayHelper.getInstance().payTenCentHelper();
            } else {
                TenCentUtils.this.showToastStr("支付失败");
            }
        }
    };


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TenCentUtils getInstance() {
        if (instance == null) {
            instance = new TenCentUtils();
        }
        return instance;
    }

    private TenCentUtils() {

    }


    /**
     * YSDKApi.onCreate for the activity comes before handleIntent on its launch intent and before
     * the listeners are attached. The user listener and the crash listener are two separate
     * YSDKCallback objects.
     */
    public void init() {
        //游戏生命周期，ysdksdk的一些操作
        YSDKApi.onCreate(Qh360SdkHelper.sActivity);
        onNewIntent(Qh360SdkHelper.sActivity.getIntent());
        //绑定监听
        YSDKApi.setUserListener(new YSDKCallback(Qh360SdkHelper.sActivity));
        YSDKApi.setBuglyListener(new YSDKCallback(Qh360SdkHelper.sActivity));

        zym.pt("初始化成功");
    }

    /**
     * Only writes a log line and starts no login.
     */
    public void localLogin(){

        zym.pt(tag + "调用登录");

    }

    //腾讯qq登陆
    public void platformLoginQQ() {


        // A stored token is not enough on its own, because the stored mode must also be "QQ" for
        // the cached session to be reported without an SDK login. For example, a token left by a
        // WeChat login (mode "weixin") leads to YSDKApi.login(ePlatform.QQ).
        if (Config.token != null) {
            if (Config.mode == "QQ") {
                Qh360SdkHelper.callLoginResult(Config.token, Config.uid, Config.CompanyID, Config.mode);

            } else {
                YSDKApi.login
                        (ePlatform.QQ);

            }
        } else {
            YSDKApi.login
                    (ePlatform.QQ);
        }
    }

        /*
        * 微信登陆
        * */

    public void platformLoginWX() {

        // Mirrors the QQ path: only a stored token together with mode "weixin" is reported
        // directly and returns early, and every other case starts a WX login through the SDK.
        if (Config.token != null) {
            if (Config.mode == "weixin") {
                Qh360SdkHelper.callLoginResult(Config.token, Config.uid, Config.CompanyID, Config.mode);
                Log.e(":yyblogin===","autoweixin");

                return;
            } else {
                YSDKApi.login
                        (ePlatform.WX);
                Log.e(":yyblogin===","weixin");


            }
        } else {

            YSDKApi.login
                    (ePlatform.WX);
        }

    }

    /*
    * 登出游戏
    * */

    public void logout(){
        // Once token is null, the next platformLoginQQ or platformLoginWX call goes to
        // YSDKApi.login instead of reusing a session. Other Config fields such as uid and
        // pay_token keep their values.
        zym.pt(tag+"注销成功");
        YSDKApi.logout();
        Config.token = null;
        Config.mode = "";

    }

    /*
* 腾讯支付调用
* */

    //调用支付
    public void pay() {
        // Config.saveValue goes to recharge as it stands. The drawable is decoded and compressed
        // to PNG, and because PNG is lossless the quality argument 100 has no effect. The
        // resulting bytes are passed to the recharge call.
        String saveValue = Config.saveValue;
        Bitmap bmp = BitmapFactory.decodeResource(Qh360SdkHelper.sActivity.getResources(), R.drawable.sample_yuanbao);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

        YSDKApi.recharge("1", saveValue, false, baos.toByteArray(), "ysdkExt"/*自己的透传参数*/, new PayListener()
        {
            @Override
            public void
            OnPayNotify(PayRet ret) {
                //支付返回
                if (ret.ret == 0) {
                    switch (ret.payState) {
                        case 0://支付成功

                                StatisticsData.getInstance().pt("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());
                                Qh360SdkHelper.showToastStr("支付成功");
                                TCPayHelper.getInstance().payTenCentHelper();


                            break;
                        case 1://用户取消支付
                            Qh360SdkHelper.showToastStr("用户取消支付：");
                            StatisticsData.getInstance().pt("用户取消支付：" + ret.toString());
                            break;
                        case 2://支付异常
                            Qh360SdkHelper.showToastStr("支付异常");
                            StatisticsData.getInstance().pt("支付异常" + ret.toString());
                            break;
                        case -1://支付结果未知
                            StatisticsData.getInstance().pt("用户支付结果未知，建议查询余额：" + ret.toString());
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (ret.flag) {
                        case 3100://登录态过期
                            StatisticsData.getInstance().pt("登陆态过期，请重新登陆：" + ret.toString());
                            //退出登录
                            YSDKApi.logout();
                            break;
                        case 4002://参数错误
                            StatisticsData.getInstance().pt("支付失败，参数错误" + ret.toString());
                            break;
                        case 4001://用户取消支付
                            StatisticsData.getInstance().pt("用户取消支付：" + ret.toString());
                            break;
                        default:
                            StatisticsData.getInstance().pt("支付异常" + ret.toString());
                            break;
                    }
                }
            }
        });
    }

    public void onStart() {

    }

    public void onPause() {
        YSDKApi.onPause(Qh360SdkHelper.sActivity);
    }

    public void onResume() {
        YSDKApi.onResume(Qh360SdkHelper.sActivity);
    }

    public void onRestart() {
        YSDKApi.onRestart(Qh360SdkHelper.sActivity);
    }

    /**
     * Tears down YSDK for the activity and also destroys the TMSelfUpdateManager singleton.
     */
    public void onDestroy() {
        YSDKApi.onDestroy(Qh360SdkHelper.sActivity);
        TMSelfUpdateManager.getInstance().destroy();
    }

    /**
     * init() also routes the launch intent through here, and any later intent passed in goes to
     * YSDK in the same way.
     */
    public void onNewIntent(Intent intent) {
        YSDKApi.handleIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    public void showToastStr(String str){
        Toast.makeText(Qh360SdkHelper.sActivity, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a JSON string from the four Config login fields. JSONObject.put with a null value
     * removes the key, so after logout the "token" key is absent and "mode" is "". If a
     * JSONException is thrown, the keys added before it are still returned.
     */
    public static String gettoken() {

        JSONObject obj = new JSONObject();
        try {


            obj.put("token", Config.token);
            obj.put("uid", Config.uid);
            obj.put("companyid", Config.CompanyID);
            obj.put("mode", Config.mode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();

    }
}
