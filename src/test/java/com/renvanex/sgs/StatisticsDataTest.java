/*
 * Checks three calls on the StatisticsData singleton: the register event that BaseSdk records, the
 * notification addNotificaction posts together with the intent its tap sends, and the Wi-Fi
 * address getIp stores in clientIp.
 */
package com.renvanex.sgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obvivex.analyticssdk.BaseSdk;

import java.net.InetAddress;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StatisticsDataTest {
    /**
     * The Robolectric application, whose notification and Wi-Fi services the tests query.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registerSendsAnEventWithTheName() {
        StatisticsData.getInstance().gameRegister("新玩家");
        List<String> events = BaseSdk.getEvents();
        // The newest recorded event holds the user type, a user id of 0 and the name passed in.
        assertEquals("register userType=示例平台 userId=0 userName=新玩家", events.get(events.size() - 1));
    }

    @Test
    public void notificationShowsTheMessageAndATapOpensTheGameWithThePayload() throws Exception {
        // The argument is a JSON object with title, content and payload; the notification is
        // posted with id 1.
        StatisticsData.getInstance().addNotificaction(app, "{\"title\":\"活动开始\",\"content\":\"快来领奖\",\"payload\":\"act=7\"}");
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("活动开始", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("快来领奖", shown.extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent starts AppActivity with the payload as a string extra.
        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("act=7", opened.getStringExtra("payload"));

        // Text that is not JSON replaces notification 1, showing the raw text with a non-empty
        // default title.
        StatisticsData.getInstance().addNotificaction(app, "not json");
        shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        String fallback = shown.extras.getString(Notification.EXTRA_TITLE);
        assertTrue(!fallback.isEmpty() && !fallback.equals("活动开始"));
        assertEquals("not json", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void ipIsTheWifiAddressInOctetOrder() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The address bytes are 192, 168, 1 and 23; the string built from them must keep that
        // order.
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[]{(byte) 192, (byte) 168, 1, 23}));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        StatisticsData.getInstance().getIp(app);
        assertEquals("192.168.1.23", StatisticsData.clientIp);
    }
}
