// Stand-in for the update SDK's network checks (Tencent's): asks the ConnectivityManager.
package com.tencent.bs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.bs.Global;

public class NetworkUtil {
    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) Global.get().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean checkEnable() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
