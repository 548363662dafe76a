/*
 * Runs an update check through SelfUpdateSDK before starting the game's AppActivity. onCreate
 * first relays any intent whose wx_callback extra is "onResp" straight to AppActivity; otherwise
 * it stores itself in the static sContext, initialises the SDK and registers mSelfUpdateListener
 * before calling checkSelfUpdate. A failed check, null info or updateMethod 0 starts AppActivity
 * and finishes; any other method calls YYBSelfUpdateTip, which overlays the save-traffic panel or
 * the normal panel depending on isYYBInstalled. The panels, their buttons and the progress
 * callback all read mAppUpdateInfo, so they depend on onCheckUpdateSucc having stored non-null
 * info first.
 */
package com.renvanex.sgs.YYBselfupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import bf.sgs.hdexp.R;

import com.tencent.bs.dl.cb.TaskListener;
import com.tencent.bs.dl.common.DownloadInfo;
import com.tencent.bs.update.SelfUpdateSDK;
import com.tencent.bs.update.cb.ISelfUpdateListener;
import com.tencent.bs.update.model.TMAppUpdateInfo;
import com.tencent.bs.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;

public class GameActivity  extends Activity
{
	//初始化参数
	private String mAppKey = "YOUR_APP_KEY";																		// 应用ID
	private String mAppSecret = "YOUR_APP_SECRET";										// 应用密钥	
	
	/**
	 * Assigned only in onCheckUpdateSucc; both panels, their click handlers and
	 * onUpdateProgressChanged dereference it.
	 */
	private TMAppUpdateInfo mAppUpdateInfo  = null;
	/**
	 * Set in onCreate only after the relay check, so an instance that relays and finishes never
	 * becomes sContext; the panels and listeners use it for inflation, runOnUiThread and finish.
	 */
	public static GameActivity sContext;
	
	private String TAG = "YYBupdate";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		Intent fromWXIntent = getIntent();
		// "onResp".equals(...) is false when the extra is missing, so only a matching intent is
		// relayed, with all its extras, and the update SDK is never initialised for it.
		if (fromWXIntent != null && "onResp".equals(fromWXIntent.getStringExtra("wx_callback"))) {
			Intent gameIntent = new Intent(this, AppActivity.class);
			gameIntent.putExtras(fromWXIntent.getExtras());
			startActivity(gameIntent);
			finish();
			return;
		}


		sContext = this;

		Map<String, String> params = new HashMap<String, String>();
		params.put("app_key", mAppKey);
		params.put("app_secret", mAppSecret);
		params.put("YYB_APK_CHANNEL_ID", "1114424");
		params.put("HOST_APP_CHANNEL_ID", "");
		params.put("VIA_FOR_UPDATE_SDK", "ANDROIDYYB.OTHERS.SANGUOSHA");
		SelfUpdateSDK.init(sContext, params);	
		
		// 应用宝更新Listener
		SelfUpdateSDK.get().addSelfUpdateListener(mSelfUpdateListener);	
		// The listener is added before checkSelfUpdate so the success or failure result of this
		// check reaches mSelfUpdateListener.
		SelfUpdateSDK.get().checkSelfUpdate();		
	}


	// 通过应用宝更新提示
	public void YYBSelfUpdateTip(){
		// When isYYBInstalled is false the normal panel is shown first; the pre-download listener
		// is then registered, and preDownloadYYB starts only on Wi-Fi.
		if (SelfUpdateSDK.get().isYYBInstalled()) {
			showSelfUpdate();
		} else {
			showNormalUpdate();
			
			// 注册预下载应用宝的回调
			SelfUpdateSDK.get().registerDownloadYYBApkListener(mYYBDownloadListener);
			if (NetworkUtil.isWifi()) {// 只在wifi环境下预下载应用宝
				SelfUpdateSDK.get().preDownloadYYB();
			}
		}		
	}

	
	//更新进度条 
	private static ProgressBar mProgressBar;
	/**
	 * Both stay null until the normal-update button builds the progress panel, the only place they
	 * are assigned; they are static so the anonymous listeners can reach them.
	 */
	private static TextView mProcessTxt;
	
	/**
	 * 显示省流量更新面板 
	 * 
	 */
	public void showSelfUpdate() {

		// View work is posted with runOnUiThread so it happens on the main thread whichever thread
		// delivered the check result.
		sContext.runOnUiThread(new Runnable() {
			public void run() {
				// ==显示省流量更新面板
				LayoutInflater inflater = LayoutInflater.from(sContext);
				View mView = inflater.inflate(R.layout.yyb_selfupdate_setting, null);
				// addContentView layers the panel over the existing content rather than replacing
				// it.
				sContext.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				TextView mNumTv = (TextView) mView.findViewById(R.id.num_tv);
				// Example: a patchSize of 10485760 gives size 10240, shown as 10240 / 1024 = 10.0,
				// and timeSaved 10240 / 153600 ≈ 0.07, which is at most 1 and so becomes 3;
				// timeSaved exceeds 1 only once size passes 153600.
				float size = mAppUpdateInfo.patchSize / 1024f;
				float timeSaved = size / (150 * 1024);
				if (timeSaved <= 1) {
					timeSaved = 3;
				}
				String updateTips = String.format("省流量更新需要通过应用宝，使用应用宝进行本次更新将为您节省约%.1fMB流量及%.1f分钟的更新时间。", size / 1024, timeSaved);
				mNumTv.setText(updateTips);								
				Button mCancel = (Button) mView.findViewById(R.id.btn_cancel);				
				Button mSelfUpdate = (Button) mView.findViewById(R.id.btn_self_update);

				mSelfUpdate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Installation is checked again at click time; if it is absent, the update
						// starts only when preDownloadYYB returns -102, and any other return
						// leaves the panel open with nothing more done.
						if (SelfUpdateSDK.get().isYYBInstalled()) {
							SelfUpdateSDK.get().startSelfUpdateByYYB(mAppUpdateInfo);
						} else {
							int ret = SelfUpdateSDK.get().preDownloadYYB();
							// -102: 预下载返回码，此时通过应用宝更新
							if ( ret == -102) {
								SelfUpdateSDK.get().startSelfUpdateByYYB(mAppUpdateInfo);
							}
						}

					}
				});

				mCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel skips the update: it starts AppActivity and finishes this
						// activity.
						Intent gameIntent = new Intent(sContext, AppActivity.class);
						startActivity(gameIntent);
						sContext.finish();
					}
				});

			}
		});
	}

	/**
	 * 显示普通更新面板 
	 * 
	 */
	public void showNormalUpdate() {

		sContext.runOnUiThread(new Runnable() {
			public void run() {
				// ==显示普通更新面板
				LayoutInflater inflater = LayoutInflater.from(sContext);
				View mView = inflater.inflate(R.layout.yyb_normalupdate_setting, null);
				sContext.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				TextView mNumTv = (TextView) mView.findViewById(R.id.num_tv);
				// Same size and time calculation as the save-traffic panel, so both show identical
				// tip text.
				float size = mAppUpdateInfo.patchSize / 1024f;
				float timeSaved = size / (150 * 1024);
				if (timeSaved <= 1) {
					timeSaved = 3;
				}
				String updateTips = String.format("省流量更新需要通过应用宝，使用应用宝进行本次更新将为您节省约%.1fMB流量及%.1f分钟的更新时间。", size / 1024, timeSaved);
				mNumTv.setText(updateTips);								
				Button mCancel = (Button) mView.findViewById(R.id.btn_cancel);				
				Button mSelfUpdate = (Button) mView.findViewById(R.id.btn_self_update);
				Button mNormalUpdate = (Button) mView.findViewById(R.id.btn_normal_update);

				mSelfUpdate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (SelfUpdateSDK.get().isYYBInstalled()) {
							SelfUpdateSDK.get().startSelfUpdateByYYB(mAppUpdateInfo);
						} else {
							int ret = SelfUpdateSDK.get().preDownloadYYB();
							// -102: 预下载返回码，此时通过应用宝更新
							if ( ret == -102) {
								SelfUpdateSDK.get().startSelfUpdateByYYB(mAppUpdateInfo);
							}
						}
					}
				});

				mCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent gameIntent = new Intent(sContext, AppActivity.class);
						startActivity(gameIntent);
						sContext.finish();
					}
				});

				mNormalUpdate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 使用SDK普通更新，不使用应用宝更新
						SelfUpdateSDK.get().startSelfUpdateBySDK(mAppUpdateInfo);

						// 显示下载进度面板
						LayoutInflater inflater = LayoutInflater.from(sContext);
						// The progress panel is added on top of the normal panel, which stays
						// underneath.
						View mView = inflater.inflate(R.layout.yyb_selfupdate_processbar, null);
						sContext.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
						// The activity's findViewById searches all added content, while the text
						// view is looked up within the new panel only.
						mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
						mProgressBar.setProgress(0);
						mProcessTxt = (TextView) mView.findViewById(R.id.process_txt);

						// Example: a totalLength of 52428800 gives 52428800 / 1024 / 1024 = 50.0,
						// shown as 下载中0MB / 50.0MB until progress callbacks arrive.
						float totalSize = mAppUpdateInfo.totalLength / 1024f / 1024f;
						String text = String.format("下载中0MB / %.1fMB", totalSize);
						mProcessTxt.setText(text);

					}
				});

			}
		});
	}

	/**
	 * 更新监听器 ISelfUpdateListener
	 * 
	 */
	private ISelfUpdateListener mSelfUpdateListener = new ISelfUpdateListener() {
		// 应用宝更新状态更新回调
		@Override
		public void onUpdateStateChanged(TMAppUpdateInfo updateInfo) {
			Log.i(TAG, ">onUpdateStateChanged " + updateInfo);
		}

		// app更新进度变化回调
		@Override
		public void onUpdateProgressChanged(TMAppUpdateInfo updateInfo) {
			Log.i(TAG, ">onUpdateProgressChanged1 " + updateInfo);
			// ProgressBar takes int, so both lengths are cast before use.
			mProgressBar.setMax((int) updateInfo.totalLength);
			mProgressBar.setProgress((int) updateInfo.receivedLength);

			// The total comes from the stored mAppUpdateInfo and the received count from
			// updateInfo; both end in MB, the total after its second division by 1024 at format
			// time.
			float totalSize = mAppUpdateInfo.totalLength / 1024f;
			float curSize = updateInfo.receivedLength / 1024f / 1024f;
			String text = String.format("下载中%.1fMB / %.1fMB", curSize, totalSize / 1024f);
			mProcessTxt.setText(text);


		}

		// 获取应用宝更新信息success回调
		@Override
		public void onCheckUpdateSucc(TMAppUpdateInfo updateInfo) {
			Log.i(TAG, ">onCheckUpdateSucc " + updateInfo);

			// 获取更新信息
			mAppUpdateInfo = updateInfo;

			// 没有更新信息，或更新方式为0时，直接进入游戏界面
			if (mAppUpdateInfo != null) {
				// updateMethod 0 goes straight to the game; any other value shows an update
				// prompt.
				if (mAppUpdateInfo.updateMethod == 0) {
                    Intent gameIntent = new Intent(sContext, AppActivity.class);
                    startActivity(gameIntent);
                    sContext.finish();
				} else {
					YYBSelfUpdateTip();
				}
			}
			else
			{
				Intent gameIntent = new Intent(sContext, AppActivity.class);
				startActivity(gameIntent);
				sContext.finish();
			}
		}

		// 获取应用宝更新信息failed回调
		@Override
		public void onCheckUpdateFailed(int ret) {
			// The failure code is ignored, and the game starts exactly as it does when there is no
			// update.
			Intent gameIntent = new Intent(sContext, AppActivity.class);
			startActivity(gameIntent);
			sContext.finish();
		}
	};


	/**
	 * 应用宝下载状态监听
	 * 
	 */
	private TaskListener mYYBDownloadListener = new TaskListener() {
		// Registered by YYBSelfUpdateTip for the pre-download; every callback here is empty except
		// onInstalled, which only logs.
		@Override
		public void onTaskStateChanged(DownloadInfo downloadInfo) {
		}

		@Override
		public void onTaskStart(DownloadInfo downloadInfo) {
		}

		@Override
		public void onTaskProgressChanged(DownloadInfo downloadInfo) {
		}

		@Override
		public void onInstallStart(DownloadInfo downloadInfo) {
		}

		@Override
		public void onInstalled(DownloadInfo downloadInfo) {
			Log.i(TAG, ">onInstalled " + downloadInfo);

		}
	};


	/**
	 * 更新监听器 ISelfUpdateListener2
	 * 
	 */
	private ISelfUpdateListener mSelfUpdateListener2 = new ISelfUpdateListener() {
		// 应用宝更新状态更新回调
		@Override
		public void onUpdateStateChanged(TMAppUpdateInfo updateInfo) {
			Log.i(TAG, ">onUpdateStateChanged " + updateInfo);
		}

		// app更新进度变化回调
		@Override
		public void onUpdateProgressChanged(TMAppUpdateInfo updateInfo) {
			Log.i(TAG, ">onUpdateProgressChanged " + updateInfo);
			// Unlike mSelfUpdateListener, only the bar is updated here; mProcessTxt is left
			// unchanged.
			mProgressBar.setMax((int) updateInfo.totalLength);
			mProgressBar.setProgress((int) updateInfo.receivedLength);
		}

		// 获取应用宝更新信息success回调
		@Override
		public void onCheckUpdateSucc(TMAppUpdateInfo updateInfo) {
			Log.i(TAG, ">onCheckUpdateSucc " + updateInfo);
            // A successful check here always starts AppActivity, whatever updateMethod says, so no
            // update panel is ever shown from this listener.
            Intent gameIntent = new Intent(sContext, AppActivity.class);
			startActivity(gameIntent);
			sContext.finish();
		}

		// 获取应用宝更新信息failed回调
		@Override
		public void onCheckUpdateFailed(int ret) {
            Intent gameIntent = new Intent(sContext, AppActivity.class);
            startActivity(gameIntent);
            sContext.finish();
		}
	};

}
