/*
 * Issues an HttpFrame request from a new thread and routes the reply. The first overload gives
 * that thread a Looper and a Handler bound to it and waits in Looper.loop until the reply arrives.
 * It then passes obj to dealHttpGet with nType and quits the looper so the thread ends. The second
 * overload hands the caller's handler to HttpFrame instead. dealHttpGet does nothing here and is
 * meant to be overridden.
 */
package com.renvanex.sgs.tencent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvanex.sgs.zym;

import org.cocos2dx.lib.Cocos2dxActivity;

public class HttpUtilsHelp {

	public void startHttpFrame(final Cocos2dxActivity activity, final String Path, final int nType, final int dealType){
		new Thread(new Runnable() {
			@Override
			public void run() {
				zym.pt("url:" + Path);
				// prepare must come before new Handler() so the handler binds to this thread's
				// queue.
				Looper.prepare();
				// -1 keeps HttpFrame's default type 1; any other value is used as its type.
				if (dealType == -1) {
					new HttpFrame(Path, new Handler() {
						public void handleMessage(final Message msg) {
							super.handleMessage(msg);
							dealHttpGet(msg.obj, nType);
							getLooper().quit();
						}
					}).startService();
				} else {
					new HttpFrame(Path, dealType, new Handler() {
						public void handleMessage(final Message msg) {
							super.handleMessage(msg);
							dealHttpGet(msg.obj, nType);
							getLooper().quit();
						}
					}).startService();
				}
				Looper.loop();
			}
		}).start();
	}

	public void startHttpFrame(final Cocos2dxActivity activity, final String Path, final int nType, final int dealType,final Handler handler){
		new Thread(new Runnable() {

			@Override
			public void run() {
				zym.pt("url:" + Path);
				Looper.prepare();
				if (dealType == -1) {
					new HttpFrame(Path, handler).startService();
				} else {
					new HttpFrame(Path, dealType,  handler).startService();
				}
				// the answer goes to the caller's handler, so this looper has nothing to wait for
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	protected void dealHttpGet(Object obj, int nType){
	}
}
