/*
 * On each broadcast, asks ConnectivityManager for the active network and calls exactly one of the
 * callback's three methods. The callback must be non-null, because it is called without a check.
 */
package com.calnelor.video.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells its callback which network is up, or that none is, on each connectivity change. */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    public OnNetWorkCallback callback;

    public NetWorkChangeReceiver(OnNetWorkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, leads to onNetError.
        if (info == null || !info.isConnected()) {
            callback.onNetError();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            callback.onWifi(true);
        } else {
            callback.onMobile(true);
        }
    }

    public interface OnNetWorkCallback {
        void onWifi(boolean networkWifi);

        void onMobile(boolean networkMobile);

        void onNetError();
    }
}
