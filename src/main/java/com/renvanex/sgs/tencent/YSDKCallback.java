/*
 * Receives YSDK callbacks for login, wake-up, relationship data, crash-report extras and payment.
 * A successful login copies the account's open id, platform keys and access and pay tokens into
 * static Config fields and reports the session to Qh360SdkHelper.callLoginResult. The Config.token
 * and Config.mode written here are what TenCentUtils later checks to skip a repeat login. Relation
 * and payment results are turned into text and sent as local broadcasts carrying LOCAL_ACTION,
 * through the LocalBroadcastManager kept in static state shared by every instance. Login failures
 * only show a toast or write a log line.
 */
package com.renvanex.sgs.tencent;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.renvanex.sgs.Qh360SdkHelper;
import com.renvanex.sgs.zym;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public
class YSDKCallback implements UserListener, BuglyListener, PayListener {

    /**
     * Action used for every sendResult broadcast. Receivers have to register with the same
     * in-process LocalBroadcastManager to get the "Result" extra.
     */
    public static final String LOCAL_ACTION = "com.example.wegame";

    private static LocalBroadcastManager lbm;
    /**
     * Static and set by every constructor, so it always holds the activity of the most recently
     * built callback.
     */
    public static Cocos2dxActivity mainActivity;

    /**
     * Each construction overwrites the static mainActivity and takes the activity's broadcast
     * manager. init() builds two instances, both with the same activity.
     */
    public YSDKCallback(Cocos2dxActivity activity) {
        mainActivity = activity;
        lbm = LocalBroadcastManager.getInstance(activity);
    }

    /**
     * The broadcast goes out only when lbm is non-null, that is once a callback has been built.
     * Otherwise the result is dropped without any log.
     */
    public static void sendResult(String result) {
        if (lbm != null) {
            Intent i = new Intent(LOCAL_ACTION);
            i.putExtra("Result", result);
            Log.d(TenCentUtils.LOG_TAG, "called" + result);
            lbm.sendBroadcast(i);
        }
    }


    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Log.d(TenCentUtils.LOG_TAG, "called");

        Log.d(TenCentUtils.LOG_TAG, "ret.flag" + ret.flag);
        Log.d(TenCentUtils.LOG_TAG, ret.toString());

        switch (ret.flag) {

            case 0://登陆成功
                String open_id = ret.open_id;
                Config.pf = ret.pf;
                Config.pfKey = ret.pf_key;
                Config.platform = ret.platform;
                // Logs the size of the token list, not its entries.
                zym.pt(TenCentUtils.tag + "platform=" + Config.platform + ",open_id=" + open_id + ",token_size=" + ret.token.size());
                zym.pt(TenCentUtils.tag + "pf=" + Config.pf + ",pf_key=" + Config.pfKey);
                Config.uid = open_id;
                Config.openId = open_id;
                // Passes the same ret object to getLoginRecord, so the token getters below read
                // whatever that call leaves in ret. pf, pfKey, platform and uid were copied before
                // it.
                YSDKApi.getLoginRecord(ret);
                if (Config.platform == 2) {//从微信登陆成功返回
                    TenCentUtils.getInstance().showToastStr("微信登陆成功");
                    Config.login_type = "wx";


                    Config.token = ret.getAccessToken();
                    // Each branch sets a fixed sessionId and sessionType pair for its platform,
                    // and stores the access token as both token and openKey.
                    Config.sessionId = "hy_gameid";
                    Config.sessionType = "wc_actoken";
                    Config.openKey = ret.getAccessToken();
                    Config.mode = "weixin";
                    Config.pay_token = ret.getPayToken();

                    // mode is written before this call, so a later platformLoginWX finds the token
                    // with mode "weixin" and reports it directly.
                    Qh360SdkHelper.callLoginResult(Config.token, Config.uid, Config.CompanyID, Config.mode);


                } else if (Config.platform == 1) {//手Q登陆成功返回
                    TenCentUtils.getInstance().showToastStr("QQ登陆成功");
                    Config.login_type = "qq";


                    Config.token = ret.getAccessToken();
                    Config.sessionId = "openid";
                    Config.sessionType = "kp_actoken";
                    Config.openKey = ret.getAccessToken();
                    Config.pay_token = ret.getPayToken();
                    Config.mode = "QQ";

                    Qh360SdkHelper.callLoginResult(Config.token, Config.uid, Config.CompanyID, Config.mode);

                }
                break;
            // Failure flags leave Config untouched. Flags 1001 and 2003 and the default case only
            // log, and the rest show a toast with the matching text.
            case 1001://用户取消授权
                zym.pt("取消登陆");
                break;
            case 1002://登录失败
                TenCentUtils.getInstance().showToastStr("登陆失败");
                break;
            case 1003://QQ登录异常，请重试
                TenCentUtils.getInstance().showToastStr("QQ登录异常，请重试");
                break;
            case 1004://未安装QQ客户端
                TenCentUtils.getInstance().showToastStr("未安装QQ客户端");
                break;
            case 1005://QQ客户端不支持
                TenCentUtils.getInstance().showToastStr("QQ客户端不支持");
                break;
            case 2000://未安装微信客户端
                TenCentUtils.getInstance().showToastStr("未安装微信客户端");
                break;
            case 2001://微信客户端不支持
                TenCentUtils.getInstance().showToastStr("微信客户端不支持");
                break;
            case 2002://用户取消授权，请重试
                TenCentUtils.getInstance().showToastStr("用户取消授权，请重试");
                break;
            case 2003://拒绝微信授权
                zym.pt("拒绝微信授权");
                break;
            case 2004://微信登录失败，请重试
                TenCentUtils.getInstance().showToastStr("微信登录失败，请重试");
                break;
            case 3100://您尚未登录或者之前的登录已过期，请重试
                TenCentUtils.getInstance().showToastStr("您尚未登录或者之前的登录已过期，请重试");
                break;
            case 3101://您的账号没有进行实名认证，请实名认证后重试
                TenCentUtils.getInstance().showToastStr("您的账号没有进行实名认证，请实名认证后重试");
                break;
            default:
                //登录失败
                zym.pt("登陆失败");
                break;
        }

    }

    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Log.d(TenCentUtils.LOG_TAG, "called");
        Log.d(TenCentUtils.LOG_TAG, "flag:" + ret.flag);
        Log.d(TenCentUtils.LOG_TAG, "msg:" + ret.msg);
        Log.d(TenCentUtils.LOG_TAG, "platform:" + ret.platform);

        int platform = ret.platform;
        // 3302 时不做处理
        if (3302 != ret.flag) {
            if (3303 == ret.flag) {
                //混淆到了其他账号
                Log.d(TenCentUtils.LOG_TAG, "diff account");
            } else if (3301 == ret.flag) {
                //尚未登陆
                Log.d(TenCentUtils.LOG_TAG, "need login");
            } else {
                Log.d(TenCentUtils.LOG_TAG, "logout");
                //注销
            }
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet relationRet) {
        String notify = "flag:" + relationRet.flag + "\n";
        notify = notify + "msg:" + relationRet.msg + "\n";
        notify = notify + "platform:" + relationRet.platform + "\n";
        if (relationRet.persons != null && relationRet.persons.size() > 0) {
            PersonInfo person = relationRet.persons.firstElement();
            String personDetails =
                    "nick_name: " + person.nickName + "\n" +
                            "open_id: " + person.openId + "\n" +
                            "userId: " + person.userId + "\n" +
                            "gender: " + person.gender + "\n" +
                            "picture_small: " + person.pictureSmall + "\n" +
                            "picture_middle: " + person.pictureMiddle + "\n" +
                            "picture_large: " + person.pictureLarge + "\n" +
                            "provice: " + person.province + "\n" +
                            "city: " + person.city + "\n" +
                            "country: " + person.country + "\n";
            notify = notify + "UserInfoResponse json: \n" + personDetails;
        } else {
            notify = notify + "relationRet.persons is bad";
        }
        Log.d(TenCentUtils.LOG_TAG, "OnRelationNotify" + notify);
        String result = relationRet.toString();
        Log.d(TenCentUtils.LOG_TAG, "OnRelationNotify" + result);
        sendResult(result);
    }

    //bugly上传自定义字段返回的拼接字符串
    @Override
    public String OnCrashExtMessageNotify() {
        // String.format is given no arguments, so it returns the text unchanged. A new
        // SimpleDateFormat is built on each call.
        Log.d(TenCentUtils.LOG_TAG, String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        Date date = new Date();
        // Uses the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on " + dateFormat.format(date);

    }

    @Override
    public byte[] OnCrashExtDataNotify() {
        // Supplies no extra binary data with crash reports.
        return null;
    }

    /**
     * 获取当前平台
     *
     * @return 当前平台
     */
    public ePlatform getPlatform() {
        // Reads the stored login record into a fresh object. Flag 0 maps the numeric platform
        // through ePlatform.getEnum, and any other flag yields ePlatform.None. It uses no instance
        // fields.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        if (ret.flag == 0) {
            return ePlatform.getEnum(ret.platform);
        } else {
            return ePlatform.None;
        }
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        // Sorts results like TenCentUtils.pay does, but every listed outcome becomes a local
        // broadcast instead of a toast. A successful call with an unlisted payState sends nothing,
        // and no delivery or logout is triggered here.
        Log.d(TenCentUtils.LOG_TAG, ret.toString());
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0://支付成功
                    sendResult("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());
                    break;
                case 2://支付异常
                    sendResult("支付异常" + ret.toString());
                    break;
                case 1://用户取消支付
                    sendResult("用户取消支付：" + ret.toString());
                    break;
                case -1://支付结果未知
                    sendResult("用户支付结果未知，建议查询余额：" + ret.toString());
                    break;
                default:
                    break;
            }
        } else {
            switch (ret.flag) {
                case 4002://参数错误
                    sendResult("支付失败，参数错误" + ret.toString());
                    break;
                case 3100://登录态过期
                    sendResult("登录态过期，请重新登录：" + ret.toString());
                    break;
                case 4001://用户取消支付
                    sendResult("用户取消支付：" + ret.toString());
                    break;
                default:
                    sendResult("支付异常" + ret.toString());
                    break;
            }
        }
    }
}
