// Stand-in for the update SDK's system event hub (Tencent's): passes on connectivity broadcasts.
package com.tencent.bs.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tencent.bs.Global;
import com.tencent.bs.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SystemEventManager extends BroadcastReceiver {
    private static SystemEventManager sInstance;
    private final List<NetworkMonitor.ConnectivityChangeListener> mListeners = new CopyOnWriteArrayList<>();
    private APN mApn = apn();

    public static synchronized SystemEventManager getInstance() {
        if (sInstance == null) {
            sInstance = new SystemEventManager();
            Global.get().getContext().registerReceiver(sInstance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return sInstance;
    }

    public void registerNetWorkListener(NetworkMonitor.ConnectivityChangeListener listener) {
        mListeners.add(listener);
    }

    private static APN apn() {
        return !NetworkUtil.checkEnable() ? APN.NO_NETWORK : NetworkUtil.isWifi() ? APN.WIFI : APN.MOBILE;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        APN old = mApn;
        mApn = apn();
        if (old == mApn) {
            return;
        }
        for (NetworkMonitor.ConnectivityChangeListener l : mListeners) {
            if (mApn == APN.NO_NETWORK) {
                l.onDisconnected(old);
            } else if (old == APN.NO_NETWORK) {
                l.onConnected(mApn);
            } else {
                l.onConnectivityChanged(old, mApn);
            }
        }
    }
}
