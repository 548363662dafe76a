/*
 * Receives the callback intent that the WeChat SDK delivers, lets the shared IWXAPI dispatch it to
 * onReq or onResp, and passes responses on to the WXSdk singleton. Intents from both creation and
 * onNewIntent go through handleIntent, and the activity finishes either there or in onResp.
 */
package com.obvivex.comlib.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class IWXEntryActivity extends Activity implements IWXAPIEventHandler {
	private final String TAG = IWXEntryActivity.class.getSimpleName();
	private IWXAPI mWXApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is taken from the WXSdk singleton, and handleIntent uses it straight
		// away, so WXSdk's mWXApi must be non-null before WeChat can start this activity.
		mWXApi = WXSdk.getInstance().mWXApi;

		handleIntent(getIntent());
	}

	protected void handleIntent(Intent intent) {
		// onResp, which finishes, is reached only through this dispatch; an intent it cannot
		// handle finishes here.
		if (!mWXApi.handleIntent(intent, this)) {
			Log.d("WXEntryActivity", "handleIntent 初始化失败");
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "### WXEntryActivity   onNewIntent");
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the intent now being handled.
		setIntent(intent);
		// 重新初始化WXApi
		mWXApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), WXSdk
				.getInstance().appID);
		mWXApi.registerApp(WXSdk.getInstance().appID);
		handleIntent(intent);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d("WXEntryActivity", "请求");
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("WXEntryActivity", "请求返回");
		// WXSdk interprets the response; this activity only relays it and closes.
		WXSdk.getInstance().onResp(resp);
		Log.d("WXEntryActivity", "请求返回2");
		finish();
		Log.d("WXEntryActivity", "请求返回3");
	}
}
