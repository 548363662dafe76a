/*
 * Collects game analytics and a few device utilities behind a lazily created singleton. Lifecycle
 * and account events are forwarded to the analytics SDK, each paired with a debug line from pt,
 * which prints only when DEBUG_SD is true. getIp stores the device's IPv4 address in the shared
 * static clientIp, and intToIp turns the Wi-Fi integer address into dotted form. addNotificaction
 * turns a JSON push message into a system notification that reopens AppActivity with its payload.
 */
package com.renvanex.sgs;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import bf.sgs.hdexp.R;

import com.obvivex.analyticssdk.AnalyticsEvent;
import com.obvivex.analyticssdk.BaseSdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.utils.PSNative;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送游戏行为日志信息
 *
 */

public class StatisticsData {
    public static String TAG = "event";
    /**
     * Shared switch for every pt call, including those made through zym.pt, so changing it enables
     * or silences all event logging at once.
     */
    public static boolean DEBUG_SD = false;//pt方法输出的日志是否打印
    private static StatisticsData sInstance;
    /**
     * Stays empty until getIp finds an address. If the interface scan throws, it becomes the
     * loopback address.
     */
    public static String clientIp = "";

    private StatisticsData() {
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static StatisticsData getInstance() {
        if (sInstance == null) {
            sInstance = new StatisticsData();
        }
        return sInstance;
    }

    public void pt(String text) {
        if (DEBUG_SD) {
            Log.i(TAG, text);
        }
    }

    public void onResume(Cocos2dxActivity activity) {
        pt("event:onResume事件");
        BaseSdk.onResume(activity);
    }

    public void onPause(Cocos2dxActivity activity) {
        pt("event:onPause事件");
        BaseSdk.onPause(activity);
    }

    public void gameLauch(Cocos2dxActivity activity) {
        try {
            AnalyticsEvent.LaunchInfo info = new AnalyticsEvent.LaunchInfo();
            pt("event:启动事件,nChannels="+PSNative.getAndroidChannelId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //退出登录
    public void gameLogout() {
        try {
            // Without stored user info there is nothing to report, so only the debug line is
            // written.
            if(BfsdkHelper.info == null){
                pt("event:登出事件-无用户信息");
            }else{
                pt("event:登出事件-有用户信息,userName="+BfsdkHelper.info.user.userName);
                AnalyticsEvent.logout(BfsdkHelper.sActivity,BfsdkHelper.info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Whenever the Wi-Fi service is available, its address is used. The interface scan below
        // runs only when that service is missing.
        if (null != wifiManager) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            clientIp = intToIp(wifiInfo.getIpAddress());
        } else {
            boolean isConnetMobile = false;// 判断手机是否开启流量
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == connectivityManager) {
                return;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                isConnetMobile = networkInfo.isAvailable();
            }
            // If no network is active, clientIp keeps its previous value.
            if (isConnetMobile) {
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            // Every non-loopback IPv4 address overwrites clientIp, so the last one
                            // found across all interfaces wins.
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address) {
                                clientIp = inetAddress.getHostAddress()
                                        .toString();
                            }
                        }
                    }
                } catch (Exception e) {
                    clientIp = "127.0.0.1";
                }
            }
        }
    }

    /**
     * WifiInfo gives the address with the first octet in the lowest byte, so bytes are read from
     * low to high; for example, 0x0100A8C0 becomes 192.168.0.1. The & 0xFF stops a negative int
     * from leaking sign bits into the last octet.
     */
    @SuppressWarnings("deprecation")
    public String intToIp(int ip) {
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "."
                + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }



    //注册
    public void gameRegister(String userName) {
        AnalyticsEvent.RegisterInfo info = new AnalyticsEvent.RegisterInfo();
        // Registration is reported with a fixed user type and a user id of "0"; only the name
        // comes from the caller.
        info.user.userType = "示例平台";
        info.user.userId="0";
        info.user.userName=userName;
        AnalyticsEvent.onRegister(BfsdkHelper.sActivity, info);
        getInstance().pt("注册事件：userName="+userName);
    }

    @SuppressLint("NewApi")
    public void addNotificaction(Context context, String msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = "三国杀";
        // 解析失败时正文沿用原始消息
        String content = msg;
        // payload stays null unless the JSON holds all three keys.
        String payload = null;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            title = jsonObject.getString("title");
            String parsedContent = jsonObject.getString("content");
            payload = jsonObject.getString("payload");
            // content is assigned only after title, content and payload have all been read. If any
            // key is missing, the body keeps the raw message instead of a half-parsed value.
            content = parsedContent;
        } catch (JSONException e) {
            // Resets title, because a title read before the failing key would otherwise survive.
            title = "三国杀";
            payload = null;
        }
        if (title == null || title.isEmpty()) {
            title = "三国杀";
        }
        if (content == null) {
            content = "";
        }
        Bundle bundle = new Bundle();
        // A null payload still goes into the Bundle, so the extra exists with a null value.
        bundle.putString("payload", payload);
        Intent intent = new Intent(context, AppActivity.class).putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, and its extras are
        // replaced by the newest payload.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
                .setTicker("TickerText:" + "您有新短消息，请注意查收！").setContentTitle(title).setContentText(content)
                .setDefaults(Notification.DEFAULT_ALL).setContentIntent(pendingIntent).setNumber(1).build();
        // Auto-cancel removes the notification when it is tapped. The fixed id 1 means each new
        // notification replaces the previous one.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(1, notification);
    }
}
