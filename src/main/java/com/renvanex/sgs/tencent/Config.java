package com.renvanex.sgs.tencent;

import com.obvivex.comlib.social.SocialConfig;

/**
 * The Tencent account and pay state shared by TenCentUtils, YSDKCallback and TCPayHelper. token is
 * null while nobody is logged in; mode is "QQ" or "weixin" after a login.
 */
public class Config {
    public static final String CompanyID = SocialConfig.COMPANY_ID;
    public static final String offerId = "YOUR_OFFER_ID";

    public static String saveValue;
    public static String charge_token;
    public static String chargeId;

    public static String token;
    public static String mode;
    public static String login_type;
    public static int platform;
    public static String uid;
    public static String openId;
    public static String openKey;
    public static String pay_token;
    public static String pf;
    public static String pfKey;
    public static String sessionId;
    public static String sessionType;
}
