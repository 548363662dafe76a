package com.obvivex.comlib.social;

public class SocialConfig {
	public static final int PLATFORM_QQ_ID = 1;
	public static final int PLATFORM_WX_ID = 2;

	public static final String QQ_APPID = "YOUR_QQ_APPID";
	public static final String WX_APPID = "YOUR_WX_APPID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	public static final String COMPANY_ID = "694";

	// 分包
	public static final int CLASS_ID_UNKNOWN = 0;// 未知
	/**
	 * Chosen from the package name in QQSdk.setPackageKey; CLASS_ID_UNKNOWN covers every other
	 * package.
	 */
	public static final int CLASS_ID_SGS = 1;
	public static final int CLASS_ID_TEST = 2;
	public static final int CLASS_ID_SD = 3;

}
