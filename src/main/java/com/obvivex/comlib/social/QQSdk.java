/*
 * Wraps the Tencent QQ SDK for login, saved-session checks, profile lookup and sharing, and
 * reports each outcome through callBackResult as a JSON object whose "name" field gives the kind
 * of event. A login runs from doLoginIn to loginListener, which stores the token and openid, then
 * to updateUserInfo, then to getUserInfo's profile request. checkSSOLogin enters updateUserInfo
 * from a stored session instead. The isCheckSSO flag decides whether the profile result is
 * reported as "check_session" or "QQWX_login", and the token, openId, nickname and iconurl fields
 * carry data between these steps.
 */
package com.obvivex.comlib.social;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.comlib.CommUtils;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQSdk extends SocialSdk {
	private static QQSdk instance = null;
	/**
	 * Static, so one Tencent client is shared by the instance and the static initOpenidAndToken;
	 * it is created in initSdk, and every method that uses it needs that to have happened first.
	 */
	private static Tencent mTencent = null;

	public String appID = "YOUR_QQ_APPID";
	private boolean isLogin = false;

	/**
	 * 用户信息对象
	 */
	private UserInfo mInfo = null;

	private String nickname = "";
	private String iconurl = "";
	private String token = "";
	private String openId = "";
	private boolean isCheckSSO = false;

	/**
	 * Lazily creates the single shared instance on first call; the constructor then runs init with
	 * CommUtils.sContext.
	 */
	public static QQSdk getInstance() {
		if (instance == null) {
			instance = new QQSdk();
		}
		return instance;
	}

	/**
	 * Creates the instance the same way if needed, so callers can get the login listener before
	 * any other QQSdk call.
	 */
	public static IUiListener getUiListener() {
		if (instance == null) {
			instance = new QQSdk();
		}
		return instance.loginListener;
	}

	public QQSdk() {
		init(CommUtils.sContext);
	}

	protected void initSdk() {
		platform = SocialConfig.PLATFORM_QQ_ID;
		// 初始化默认正式包
		classID = SocialConfig.CLASS_ID_SGS;
		// setPackageKey runs before createInstance so the client is built with the app ID read
		// from meta-data rather than the field's initial value.
		setPackageKey();
		mTencent = Tencent.createInstance(appID, mContext);
	}

	private void setPackageKey() {
		try {
			String pkgName = mContext.getPackageName();
			if (pkgName.equals("com.bf.sgs.hdexp")) {
				classID = SocialConfig.CLASS_ID_SGS;
			} else if (pkgName.equals("com.bf.sgs.hdexp.test")) {
				classID = SocialConfig.CLASS_ID_TEST;
			} else if (pkgName.equals("bf.sgs.hdexp")) {
				classID = SocialConfig.CLASS_ID_SD;
			} else {
				// Any other package name falls back to CLASS_ID_UNKNOWN. If reading meta-data
				// throws, appID keeps its previous value.
				classID = SocialConfig.CLASS_ID_UNKNOWN;
			}

			appID = CommUtils.getMetaData("QQ_APPID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void doLoginIn() {
		// Clearing the flag makes this login's profile result report as "QQWX_login"; a
		// still-valid session is logged out first, so each call starts a new login.
		isCheckSSO = false;
		if (!mTencent.isSessionValid()) {
			mTencent.login(mContext, "all", loginListener);
		} else {
			doLoginOut();
			mTencent.login(mContext, "all", loginListener);
		}
	}

	public void doLoginOut() {
		mTencent.logout(mContext);
		// Passing null clears isLogin and sends a "QQWX_logout" event with success false.
		updateUserInfo(null);
	}

	public void checkSSOLogin() {
		// An invalid stored session is reported as a failed check_session at once; a valid one is
		// loaded into the client and fed to updateUserInfo with isCheckSSO set, so the later
		// profile result answers the session check.
		if (!mTencent.checkSessionValid(SocialConfig.QQ_APPID)) {
			updateUserInfo(null);
			cbSessionInValid(false);
		} else {
			JSONObject jsonObject = mTencent.loadSession(SocialConfig.QQ_APPID);
			mTencent.initSessionCache(jsonObject);
			isCheckSSO = true;
			updateUserInfo(jsonObject);
		}
	}

	public boolean isLogined() {
		return isLogin;
	}

	protected void updateUserInfo(JSONObject response) {
		// isLogin becomes true only when both "access_token" and "openid" are read; a null
		// response or a missing key leaves it false and ends in cbLogout instead of a profile
		// request.
		isLogin = false;
		if (response != null) {
			try {
				token = response.getString("access_token");
				openId = response.getString("openid");
				isLogin = true;

				getUserInfo();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cbLogout();
	}

	/**
	 * 获取登录用户的个人信息
	 */
	private void getUserInfo() {
		// With no client or an invalid session, no request is made and nothing is reported.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					if (isCheckSSO) {
						cbSessionInValid(false);
					} else {
						cbLoginFailed("用户信息获取失败");
					}
				}

				@Override
				public void onComplete(Object response) {
					// 用户昵称
					JSONObject json = (JSONObject) response;
					try {
						// Each field is copied only when present, so a profile without it keeps an
						// earlier login's value or the initial empty string.
						if (json.has("nickname")) {
							nickname = json.getString("nickname");
						}
						if (json.has("figureurl")) {
							iconurl = json.getString("figureurl");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (isCheckSSO) {
						cbSessionInValid(true);
					} else {
						cbLoginSucceed();
					}
				}

				@Override
				public void onCancel() {
					if (isCheckSSO) {
						cbSessionInValid(false);
					} else {
						cbLoginFailed("用户信息获取被取消");
					}
				}
			};
			mInfo = new UserInfo(mContext, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	/**
	 * 登录成功后回调接口
	 */
	public void cbLoginSucceed() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("name", "QQWX_login");
			ret.put("success", true);
			ret.put("token", token);
			ret.put("openId", openId);
			ret.put("nickname", nickname);
			ret.put("iconurl", iconurl);

			Log.d("OPENID", openId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackResult(ret);
	}

	/**
	 * 登录失败后回调接口
	 */
	public void cbLoginFailed(String msg) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("name", "QQWX_login");
			ret.put("success", false);
			// error_code is 2 for failures and 1 for cancellation in cbLoginCancel; successful
			// results carry no code.
			ret.put("error_code", 2);
			ret.put("error_msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackResult(ret);
	}

	public void cbLoginCancel() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("name", "QQWX_login");
			ret.put("success", false);
			ret.put("error_code", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackResult(ret);
	}

	public void cbSessionInValid(boolean result) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("name", "check_session");
			ret.put("success", result);
			ret.put("nickname", nickname);
			ret.put("iconurl", iconurl);
			// token and openId are sent only for a valid session, while nickname and iconurl are
			// sent in both cases and may hold earlier values.
			if (result) {
				ret.put("token", token);
				ret.put("openId", openId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackResult(ret);
	}

	public void cbStartLoginCheck() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("name", "third_login_check");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackResult(ret);
	}

	/**
	 * 登出回调接口
	 */
	public void cbLogout() {
		JSONObject ret = new JSONObject();
		try {
			ret.put("name", "QQWX_logout");
			ret.put("success", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackResult(ret);
	}

	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref",
					"AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			// The token is set on the shared client before updateUserInfo starts the profile
			// request that reads it through getQQToken.
			initOpenidAndToken(values);
			updateUserInfo(values);
		}
	};

	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// The client is updated only when all three values are non-empty; a missing key
			// throws, is printed, and also leaves the client unchanged.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				cbLoginFailed("登录失败，返回为空");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				cbLoginFailed("登录失败，返回为空");
				return;
			}
			// "third_login_check" is sent only after doComplete has stored the token and started
			// any profile request, and never for a null or empty response.
			doComplete((JSONObject) response);
			cbStartLoginCheck();
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			cbLoginFailed(e.errorDetail);
		}

		@Override
		public void onCancel() {
			cbLoginCancel();
		}
	}

	public void shareToQQ(String title, String summary, String targetUrl,
			String imgUrl) {
		Bundle shareBundle = new Bundle();
		shareBundle.putString("title", title);
		if (summary != null && !"".equals(summary)) {
			shareBundle.putString("summary", summary);
		}
		if (targetUrl != null && !"".equals(targetUrl)) {
			shareBundle.putString("targetUrl", targetUrl);
		} else {
			// With no target URL, req_type 5 goes into the bundle in place of targetUrl.
			shareBundle.putInt("req_type", 5);
		}
		if (!TextUtils.isEmpty(imgUrl)) {
			shareBundle.putString("imageLocalUrl", imgUrl);
		}
		mTencent.shareToQQ(mContext, shareBundle,
				new ShareUiListener());
	}

	public void shareToQzone(String title, String summary, String targetUrl,
			String imgUrl) {
		Bundle shareBundle = new Bundle();
		shareBundle.putString("title", title);
		if (summary != null && !"".equals(summary)) {
			shareBundle.putString("summary", summary);
		}
		if (targetUrl != null && !"".equals(targetUrl)) {
			shareBundle.putString("targetUrl", targetUrl);
		} else {
			shareBundle.putInt("req_type", 5);
		}
		if (!TextUtils.isEmpty(imgUrl)) {
			shareBundle.putString("imageLocalUrl", imgUrl);
		}
		// 分享到QQ空间
		shareBundle.putInt("cflag", 1);
		mTencent.shareToQQ(mContext, shareBundle,
				new ShareUiListener());
	}

	private class ShareUiListener implements IUiListener {
		@Override
		public void onComplete(Object o) {
			// Share outcomes only show a tip and are not reported through callBackResult.
			CommUtils.showTips("分享成功");
		}

		@Override
		public void onError(UiError e) {
			CommUtils.showTips("分享失败，" + e.errorMessage);
		}

		@Override
		public void onCancel() {
			CommUtils.showTips("分享取消");
		}
	}

}
