/*
 * Submits a charge request to a payment server and acts on its JSON reply. payTenCentHelper builds
 * a GET query from static Config values and sends it through startHttpFrame as a type 1 request.
 * The overridden dealHttpGet therefore receives the body as a string on the helper's looper
 * thread. The reply's code, status and tips decide between a toast and a call to
 * TenCentUtils.pay(). One shared instance is created on first use.
 */
package com.renvanex.sgs.tencent;

import com.renvanex.sgs.Qh360SdkHelper;
import com.renvanex.sgs.zym;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯充值
 *
 */
public class TCPayHelper extends HttpUtilsHelp{

    /**
     * Passed as nType so dealHttpGet recognises replies to this request.
     */
    public static final int GET_TENCENT_PAY = 888;
    private static TCPayHelper instance;
    String TAG = "腾讯充值提交数据:";
    public static TCPayHelper getInstance() {
        if (instance == null) {
            instance = new TCPayHelper();
        }
        return instance;
    }

    public void payTenCentHelper() {
        try {
            // The base address comes from the "pay.url" system property, else a built-in default,
            // followed by "?".
            StringBuffer sb = new StringBuffer(System.getProperty("pay.url", "http://m.api.game.example:8000/") + "?");
            sb.append("req=T.QQ.1");
            sb.append("&token=" + Config.charge_token);
            sb.append("&appid=" + Config.offerId);
            sb.append("&id=" + Config.chargeId);
            sb.append("&login_type=" + Config.login_type);
            sb.append("&openkey=" + Config.openKey);
            sb.append("&sessionId=" + Config.sessionId);
            sb.append("&actoken=" + Config.sessionType);
            sb.append("&openid=" + Config.openId);
            sb.append("&pay_token=" + Config.pay_token);
            sb.append("&pf=" + Config.pf);
            sb.append("&pfkey=" + Config.pfKey);

            String url = sb.toString();
            // the query carries tokens and keys, so only the base address is logged
            zym.pt(TAG + "url=" + url.split("\\?")[0]);
            // dealType 1 asks HttpFrame for a trimmed string body.
            startHttpFrame(Qh360SdkHelper.sActivity, url, GET_TENCENT_PAY, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	

	@Override
	protected void dealHttpGet(Object obj, int nType) {
        // Failure texts from HttpFrame are strings too; they fail to parse as JSON and the method
        // returns at the first catch.
        String retStr = (String) obj;
        zym.pt(TAG + "服务器数据返回-retStr=" + retStr);
        JSONObject s = null;
        try {
            s = new JSONObject(retStr);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        zym.pt(TAG + "s=" + retStr);
        try {
            if (nType == GET_TENCENT_PAY) {
                // code 1 leads on to status: 1 shows tips as success, 0 hands over to
                // TenCentUtils.pay(), and any other value shows tips. A missing key throws
                // JSONException, which is only printed.
                if (s.getInt("code") == 1) {
                    zym.pt(TAG + "成功code:" + s.getString("tips"));
                    int status = s.getInt("status");
                    String tips = s.getString("tips");
                    if (status == 1) {  //充值成功
                        zym.pt(TAG + "充值成功.");
                        Qh360SdkHelper.showToastStr(tips);
                    } else if (status == 0){
                        TenCentUtils.getInstance().pay();
                    } else {
                        Qh360SdkHelper.showToastStr(tips);
                    }
                } else {
                    zym.pt(TAG + "失败code:" + s.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
