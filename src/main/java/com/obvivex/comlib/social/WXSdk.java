/*
 * Wraps the WeChat open SDK for login, sharing and mini-program launch, and reports every outcome
 * as a JSONObject passed to the inherited callBackResult. Login and share requests and the SDK's
 * responses all go through one main-looper Handler using message codes 1 to 4: doLoginIn posts 1,
 * weixinShare posts 2, and onResp posts 3 for login or 4 for share results. Construction runs the
 * inherited init with CommUtils.sContext, and initSdk chooses appID and appSecret by package name
 * before registering the API, so every later request and callback uses that pair.
 */
package com.obvivex.comlib.social;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obvivex.comlib.CommUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXSdk extends SocialSdk{
	private static WXSdk instance;
	/**
	 * The first call builds the instance, and the constructor also initialises the SDK; later
	 * calls return that same object.
	 */
	public static WXSdk getInstance(){
		if(instance==null){
			instance = new WXSdk();
		}
		return instance;
	}

	/**
	 * Public so callers can read them; initSdk resets both and setPackageKey may replace them, and
	 * the login-check and SSO payloads send whatever values are here at that moment.
	 */
	public String appID = "YOUR_WX_APP_ID_1";
	public String appSecret = "YOUR_WX_APP_SECRET_1";

	/**
	 * Compared against resp.getType() in onResp to tell a login response (1) from a share response
	 * (2).
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
	private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
	/**
	 * Stays null until initSdk runs; the handler and the mini-program log rely on it being set
	 * first.
	 */
	public IWXAPI mWXApi = null;

	public WXSdk(){
		Log.d("WXSdk","WXSdk 初始化");
		init(CommUtils.sContext);
	}

	@Override
	protected void initSdk() {
		platform = SocialConfig.PLATFORM_WX_ID;
		classID = SocialConfig.CLASS_ID_SGS;
		appID = "YOUR_WX_APP_ID_1";
		appSecret = "YOUR_WX_APP_SECRET_1";
		// Must run before createWXAPI so the API is created and registered with the appID chosen
		// for this package, not the default.
		setPackageKey();
		// Uses the application context so the API object does not hold on to a shorter-lived
		// context.
		mWXApi = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), appID);
		mWXApi.registerApp(appID);
	}

	/**
	 * Bound to the main looper, so login, share and response handling always run on the UI thread
	 * whatever thread posted the message.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {


		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
				// Login request: when WeChat is missing, nothing is sent and the caller gets
				// error_code 3 instead.
				case 1:
					if(mWXApi.isWXAppInstalled()){
						//发送授权申请
						SendAuth.Req req = new SendAuth.Req();
						// Asks for user-info scope; the state string comes back unchanged in the
						// auth response.
						req.scope = "snsapi_userinfo";
						req.state = "wx_login";
						mWXApi.sendReq(req);
					}else{
						cbLoginWXUninstall();
					}
					break;
				case 2:
					// obj must be a SendMessageToWX.Req, as weixinShare posts it; any other type
					// throws ClassCastException here.
					SendMessageToWX.Req req = (SendMessageToWX.Req) obj;
					mWXApi.sendReq(req);
					break;
				case 3://登录回调
					// A null login response is still reported, as failure code 2, so the caller is
					// never left waiting.
					if(obj!=null){
						onAuthCallback((SendAuth.Resp)obj);
					}else{
						cbLoginFailed("微信登录出现未知异常");
					}
					break;
				case 4://分享回调
					// A null share response is dropped without any callback.
					if(obj!=null) onShareCallback((SendMessageToWX.Resp)obj);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Posts to the handler instead of calling sendReq directly, so the send always happens on the
	 * main thread.
	 */
	public void weixinShare(SendMessageToWX.Req req){
		Message msg = new Message();
		msg.what = 2;
		msg.obj = req;
		mHandler.sendMessage(msg);
	}


	// 拉起微信小程序
	public void openMiniProgram(String toUserName,String toPath){
		Log.d("App ID：",appID);
		Log.d("小程序ID：",toUserName);
		Log.d("小程序跳转路径：",String.valueOf(toPath));

		// Builds its own API object from mContext and appID for this request instead of using
		// mWXApi.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, appID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = toUserName; // 填小程序原始id

		// A null or empty path leaves req.path unset, so the mini program opens at its home page.
		if(toPath != null && !toPath.equals("")){
			req.path = toPath;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
		}
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
		msgApi.sendReq(req);
	}

	// 授权回调
	protected void onAuthCallback(SendAuth.Resp resp){
		Log.d("WXSdk", "onAuthCallback"+resp.errCode);
		// Cancel and denied both map to cbLoginCancel (error_code 1); ERR_OK passes resp.code on
		// for server-side checking; any other code is reported as failure code 2 with resp.errStr.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				cbLoginCancel();
				break;
			case BaseResp.ErrCode.ERR_OK:
				Log.d("WXSdk", "onAuthCallback 成功");
				cbStartLoginCheck(resp.code);
				break;
			default:
				cbLoginFailed(resp.errStr);
				break;
		}
	}
	// 分享回调
	protected void onShareCallback(SendMessageToWX.Resp resp){
		// Every case except ERR_OK puts a named event in this object and sends it.
		JSONObject data = new JSONObject();
		switch (resp.errCode){
			// A successful share sends no callback at all.
			case BaseResp.ErrCode.ERR_OK:
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// Cancel is shown to the user as a tip; denied and other errors are reported as
				// ErrorPort, where only the default case carries the SDK's errStr as traceback.
				try {
					data.put("name","ShowTips");
					data.put("tips","分享取消");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackResult(data);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				try {
					data.put("name","ErrorPort");
					data.put("errormsg","安卓微信分享");
					data.put("traceback","分享未被授权");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackResult(data);
				break;
			default:
				try {
					data.put("name","ErrorPort");
					data.put("errormsg","安卓微信分享");
					data.put("traceback",resp.errStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBackResult(data);
				break;
		}
	}

	/**
	 * Entry point for SDK responses; it only forwards them to the handler, so the callbacks run
	 * later on the main thread.
	 */
	public void onResp(BaseResp resp) {
		Log.d("WXSdk", "有回调了");
		if(resp == null) return;
		Log.d("WXSdk", "有回调了AA");
		// For example, a share response of type 2 becomes message 4 and ends in onShareCallback;
		// types other than 1, 2 or the mini-program launch are ignored.
		int type = resp.getType();
		if (type == RETURN_MSG_TYPE_LOGIN) {
			Log.d("WXSdk", "登录回调");
			Message msg = new Message();
			msg.what = 3;
			msg.obj = resp;
			mHandler.sendMessage(msg);
		} else if(type == RETURN_MSG_TYPE_SHARE) {
			Log.d("WXSdk", "分享回调");
			Message msg = new Message();
			msg.what = 4;
			msg.obj = resp;
			mHandler.sendMessage(msg);
		}else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
			// The cast is only valid because the type check above identified a mini-program launch
			// response.
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			String extraData =launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性

			// The returned extMsg is only logged; no callback is sent for mini-program launches.
			Log.d("对应小程序组件信息返回 ： ", String.valueOf(extraData));
		}
	}

	// 按包名选择微信应用配置
	private void setPackageKey(){
		try {
			// Exact string matches only; an unlisted package keeps the appID, appSecret and
			// classID set before this call.
			String packageName = mContext.getPackageName();
			if(packageName.equals("com.bf.sgs.hdexp")) {
				appID = "YOUR_WX_APP_ID_1";
				appSecret = "YOUR_WX_APP_SECRET_1";
				// Only this branch and the next one change classID; the others keep whatever
				// initSdk set.
				classID = SocialConfig.CLASS_ID_SGS;
			}else if(packageName.equals("com.bf.sgs.hdexp.test")) {
				appID = "YOUR_WX_APP_ID_2";
				appSecret = "YOUR_WX_APP_SECRET_2";
				classID = SocialConfig.CLASS_ID_TEST;
			}else if(packageName.equals("com.bf.sgs")) {
				appID = "YOUR_WX_APP_ID_3";
				appSecret = "YOUR_WX_APP_SECRET_3";
			}else if(packageName.equals("com.bf.sgs.hdexp.qh360")) {
				appID = "YOUR_WX_APP_ID_4";
				appSecret = "YOUR_WX_APP_SECRET_4";
			}else if(packageName.equals("com.bf.sgs.hdexp.duoku")) {
				appID = "YOUR_WX_APP_ID_5";
				appSecret = "YOUR_WX_APP_SECRET_5";
			}else if(packageName.equals("com.bf.sgs.hdexp.uc")) {
				appID = "YOUR_WX_APP_ID_6";
				appSecret = "YOUR_WX_APP_SECRET_6";
			}else if(packageName.equals("com.sgshd.nearme.gamecenter")) {
				appID = "YOUR_WX_APP_ID_7";
				appSecret = "YOUR_WX_APP_SECRET_7";
			}else if(packageName.equals("com.bf.sgs.duoku")) {
				appID = "YOUR_WX_APP_ID_8";
				appSecret = "YOUR_WX_APP_SECRET_8";
			}else if(packageName.equals("com.bf.sgs.qh360")) {
				appID = "YOUR_WX_APP_ID_9";
				appSecret = "YOUR_WX_APP_SECRET_9";
			}else if(packageName.equals("com.bf.sgs.hdexp.vivo")) {
				appID = "YOUR_WX_APP_ID_10";
				appSecret = "YOUR_WX_APP_SECRET_10";
			}else if(packageName.equals("com.bf.sgs.hdexp.cool")) {
				appID = "YOUR_WX_APP_ID_11";
				appSecret = "YOUR_WX_APP_SECRET_11";
			}else if(packageName.equals("com.bf.sgs.hdexp.huawei")) {
				appID = "YOUR_WX_APP_ID_12";
				appSecret = "YOUR_WX_APP_SECRET_12";
			}else if(packageName.equals("com.bf.sgs.hdexp.lenovo")) {
				appID = "YOUR_WX_APP_ID_13";
				appSecret = "YOUR_WX_APP_SECRET_13";
			}else if(packageName.equals("com.bf.sgs.hdexp.am")) {
				appID = "YOUR_WX_APP_ID_14";
				appSecret = "YOUR_WX_APP_SECRET_14";
			}else if(packageName.equals("com.bf.sgs.hdexp.dx")) {
				appID = "YOUR_WX_APP_ID_15";
				appSecret = "YOUR_WX_APP_SECRET_15";
			}else if(packageName.equals("com.bf.sgs.hdexp.mzw")) {
				appID = "YOUR_WX_APP_ID_16";
				appSecret = "YOUR_WX_APP_SECRET_16";
			}else if(packageName.equals("com.dapai178.sanguosha")) {
				appID = "YOUR_WX_APP_ID_17";
				appSecret = "YOUR_WX_APP_SECRET_17";
			}else if(packageName.equals("com.tencent.tmgp.sgs")) {
				appID = "YOUR_WX_APP_ID_18";
				appSecret = "YOUR_WX_APP_SECRET_18";
			}else if(packageName.equals("com.bf.sgs.hdexp.leshi")) {
				appID = "YOUR_WX_APP_ID_19";
				appSecret = "YOUR_WX_APP_SECRET_19";
			}else if(packageName.equals("com.bf.sgs.hdexp.rk")) {
				appID = "YOUR_WX_APP_ID_20";
				appSecret = "YOUR_WX_APP_SECRET_20";
			}else if(packageName.equals("com.bf.sgs.hdexp.hm")) {
				appID = "YOUR_WX_APP_ID_21";
				appSecret = "YOUR_WX_APP_SECRET_21";
			}else if(packageName.equals("com.bf.sgs.hdexp.dangle")) {
				appID = "YOUR_WX_APP_ID_22";
				appSecret = "YOUR_WX_APP_SECRET_22";
			}else if(packageName.equals("com.bf.sgs.hdexp.m4399")) {
				appID = "YOUR_WX_APP_ID_23";
				appSecret = "YOUR_WX_APP_SECRET_23";
			}else if(packageName.equals("com.bf.sgs.hdexp.sdk.lenovo")) {
				appID = "YOUR_WX_APP_ID_24";
				appSecret = "YOUR_WX_APP_SECRET_24";
			}else if(packageName.equals("com.bf.sgs.hdexp.youku")) {
				appID = "YOUR_WX_APP_ID_25";
				appSecret = "YOUR_WX_APP_SECRET_25";
			}else if(packageName.equals("com.bf.sgs.hdexp.mi")) {
				appID = "YOUR_WX_APP_ID_26";
				appSecret = "YOUR_WX_APP_SECRET_26";
			}else if(packageName.equals("com.bf.sgs.mi")) {
				appID = "YOUR_WX_APP_ID_27";
				appSecret = "YOUR_WX_APP_SECRET_27";
            }else if(packageName.equals("bf.sgs.hdexp")) {
				appID = "YOUR_WX_APP_ID_28";
				appSecret = "YOUR_WX_APP_SECRET_28";
            }else if(packageName.equals("com.bf.sgs.hdexp.uucun")) {
				appID = "YOUR_WX_APP_ID_29";
				appSecret = "YOUR_WX_APP_SECRET_29";
            }else if(packageName.equals("com.bf.sgs.hdexp.xy")) {
				appID = "YOUR_WX_APP_ID_30";
				appSecret = "YOUR_WX_APP_SECRET_30";
            }else if(packageName.equals("com.bf.sgs.hdexp.yyh")) {
				appID = "YOUR_WX_APP_ID_31";
				appSecret = "YOUR_WX_APP_SECRET_31";
            }else if(packageName.equals("com.bf.sgs.yyh")) {
				appID = "YOUR_WX_APP_ID_32";
				appSecret = "YOUR_WX_APP_SECRET_32";
            }else if(packageName.equals("com.bf.sgs.hdexp.zy")) {
				appID = "YOUR_WX_APP_ID_33";
				appSecret = "YOUR_WX_APP_SECRET_33";
            }else if(packageName.equals("com.bf.sgs.mz")) {
				appID = "YOUR_WX_APP_ID_34";
				appSecret = "YOUR_WX_APP_SECRET_34";
            }else if(packageName.equals("com.bf.sgs.hdexp.shuyou")) {
				appID = "YOUR_WX_APP_ID_35";
				appSecret = "YOUR_WX_APP_SECRET_35";
			}else if(packageName.equals("com.bf.sgs.dh")) {
				appID = "YOUR_WX_APP_ID_36";
				appSecret = "YOUR_WX_APP_SECRET_36";
            }else if(packageName.equals("com.bf.sgs.ky7659")) {
				appID = "YOUR_WX_APP_ID_37";
				appSecret = "YOUR_WX_APP_SECRET_34";
            }else if(packageName.equals("com.bf.sgs.hdexp.datang")) {
				appID = "YOUR_WX_APP_ID_38";
				appSecret = "YOUR_WX_APP_SECRET_37";
			}else if(packageName.equals("com.bf.sgs.hdexp.htc")) {
				appID = "YOUR_WX_APP_ID_35";
				appSecret = "YOUR_WX_APP_SECRET_38";
            }else if(packageName.equals("com.bf.sgs.hdexp.nubia")) {
				appID = "YOUR_WX_APP_ID_36";
				appSecret = "YOUR_WX_APP_SECRET_39";
            }else if(packageName.equals("com.bf.sgsa.hdexp.baidu")) {
				appID = "YOUR_WX_APP_ID_39";
				appSecret = "YOUR_WX_APP_SECRET_40";
			}

		} catch (Exception e) {
			// Any exception here leaves the fields as they were before the lookup.
			e.printStackTrace();
		}

	}

	@Override
	public boolean isLogined() {
		// Login state is not tracked in this class, so this reports false in every case.
		return false;
	}

	@Override
	public void doLoginIn() {
		// Only queues message 1; the install check and the auth request happen in the handler.
		mHandler.sendEmptyMessage(1);
	}

	@Override
	public void doLoginOut() {
		// No SDK call is made; logout only sends the callback event.
		cbLogout();
	}
	// 登出
	public void cbLogout() {
		JSONObject data = new JSONObject();
		try {
			data.put("name","QQWX_logout");
			// The logout event always carries success set to false.
			data.put("success",false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackResult(data);
	}

	//第三方微信登录校验 sso登录回调
	@Override
	public void checkSSOLogin() {
		JSONObject data = new JSONObject();
		try {
			// Sends this package's appid and secret to the receiver of the callback so it can
			// carry out the refresh-token step.
			data.put("name","third_login_wx_refresh_token");
			data.put("appid",appID);
			data.put("secret",appSecret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBackResult(data);
	}
	//微信未安装
	public void cbLoginWXUninstall(){
		JSONObject data = new JSONObject();
		try{
			data.put("name","QQWX_login");
			data.put("success",false);
			// Error codes used by the QQWX_login events: 1 is user cancel, 2 is failure with a
			// message, 3 is WeChat not installed.
			data.put("error_code",3);
		} catch(JSONException e){
			e.printStackTrace();
		}
		callBackResult(data);
	}

	// 用户取消
	public void cbLoginCancel(){
		JSONObject data = new JSONObject();
		try{
			data.put("name","QQWX_login");
			data.put("success",false);
			data.put("error_code",1);
		} catch(JSONException e){
			e.printStackTrace();
		}
		callBackResult(data);
	}
	// 登录失败
	public void cbLoginFailed(String errMsg){
		JSONObject data = new JSONObject();
		try{
			data.put("name","QQWX_login");
			data.put("success",false);
			data.put("error_code",2);
			// errMsg may be null, for example from a null response or an SDK error without text;
			// JSONObject.put with a null value removes the key instead of storing it.
			data.put("error_msg",errMsg);
		} catch(JSONException e){
			e.printStackTrace();
		}
		callBackResult(data);
	}
	// 开始登陆校验
	public void cbStartLoginCheck(String code){
		JSONObject data = new JSONObject();
		try {
			// Passes the one-time auth code together with the appid and secret chosen by
			// setPackageKey, so the receiver can exchange the code.
			data.put("name","third_login_check");
			data.put("code",code);
			data.put("appid",appID);
			data.put("secret",appSecret);
		} catch(JSONException e){
			e.printStackTrace();
		}
		callBackResult(data);
	}
}
