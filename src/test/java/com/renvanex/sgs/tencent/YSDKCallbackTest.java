/*
 * Drives YSDKCallback's notification handlers directly under Robolectric and checks their effects
 * through captured log entries, local broadcasts, toasts and the static Config fields. Before each
 * test a fully set-up AppActivity and a new callback are built, and the log is cleared. The
 * helpers lastLogAfterWakeup and logs read back only entries under TenCentUtils.LOG_TAG. The test
 * that shifts the default time zone restores it in a finally block.
 */
package com.renvanex.sgs.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.renvanex.sgs.SdkHelper;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YSDKCallbackTest {
    /**
     * Built again in openTheGame for each test, so no handler state carries from one test to the
     * next.
     */
    private YSDKCallback callback;

    @Before
    public void openTheGame() {
        // Resets the static SdkHelper flag before the activity and callback are built, so its
        // value does not depend on what an earlier test left.
        SdkHelper.sInit = false;
        callback = new YSDKCallback(Robolectric.buildActivity(AppActivity.class).setup().get());
        // Clears the entries written during set-up, so logs().get(0) in a test is the first entry
        // the handler under test wrote.
        ShadowLog.reset();
    }

    @Test
    public void wakeupOnlyLogsWhatItMeansAndIgnores3302() {
        // Each call clears the log and reads only the last entry. For 3302 that entry is the
        // platform line built from the ret.platform of 1 that lastLogAfterWakeup sets.
        assertEquals("need login", lastLogAfterWakeup(3301));
        assertEquals("diff account", lastLogAfterWakeup(3303));
        assertEquals("logout", lastLogAfterWakeup(3304));
        assertEquals("platform:1", lastLogAfterWakeup(3302));
    }

    @Test
    public void relationLogsTheFirstPersonOrThatThereIsNone() {
        UserRelationRet ret = new UserRelationRet();
        PersonInfo person = new PersonInfo();
        person.nickName = "小乔";
        ret.persons.add(person);
        // The second person has no nickname; only the first person's nick_name is expected in the
        // first entry.
        ret.persons.add(new PersonInfo());
        callback.OnRelationNotify(ret);
        assertTrue(logs().get(0).msg.contains("nick_name: 小乔\n"));

        ShadowLog.reset();
        // With no persons added, the handler is expected to log the "bad" line instead of a
        // person.
        callback.OnRelationNotify(new UserRelationRet());
        assertTrue(logs().get(0).msg.endsWith("relationRet.persons is bad"));
    }

    @Test
    public void payAndRelationResultsAreBroadcast() {
        List<String> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(YSDKCallback.mainActivity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("Result"));
            }
        }, new IntentFilter(YSDKCallback.LOCAL_ACTION));
        PayRet pay = new PayRet();
        pay.payState = 1;
        callback.OnPayNotify(pay);
        UserRelationRet relation = new UserRelationRet();
        callback.OnRelationNotify(relation);
        // LocalBroadcastManager delivers to receivers through the main looper, so results stays
        // empty until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The order follows the calls. For payState 1 the result is the fixed prefix joined to the
        // PayRet's own text; the relation result is its text as is.
        assertEquals(List.of("用户取消支付：" + pay, relation.toString()), results);
    }

    @Test
    public void crashExtrasStampTheMessageWithTheLocalTimeOfDay() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // an afternoon hour, where a 12-hour clock would differ
            int utcHour = (int) (System.currentTimeMillis() / 3600000 % 24);
            // Shifts the zone so the local hour is 13 or later. At 05 UTC the offset is 8 h,
            // giving 13:00; at 15 UTC the offset is 0 and the hour stays 15:00.
            TimeZone.setDefault(new SimpleTimeZone(utcHour < 13 ? (13 - utcHour) * 3600000 : 0, "afternoon"));
            String message = callback.OnCrashExtMessageNotify();
            // Formatted in the same default zone with the 24-hour HH pattern, down to the minute,
            // so the check passes only for a 24-hour stamp.
            String minute = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            assertTrue(message, message.startsWith("new Upload extra crashing message for bugly on " + minute));
        } finally {
            // Restored in finally, so a failed assertion does not leave the shifted zone in place
            // for other tests.
            TimeZone.setDefault(zone);
        }
        assertNull(callback.OnCrashExtDataNotify());
    }

    @Test
    public void aFailedLoginShowsWhyAndKeepsTheHeldLogin() {
        // Config fields are static. They are preset so the test can tell whether a failed login
        // overwrites them.
        Config.token = "held-token";
        Config.mode = "QQ";
        Config.pf = "held-pf";
        ShadowToast.reset();
        UserLoginRet ret = new UserLoginRet();
        // Flag 1001 is expected to show no toast, while flag 2004 shows the retry toast checked
        // below.
        ret.flag = 1001;
        callback.OnLoginNotify(ret);
        assertEquals(0, ShadowToast.shownToastCount());

        ret.flag = 2004;
        callback.OnLoginNotify(ret);
        assertEquals("微信登录失败，请重试", ShadowToast.getTextOfLatestToast());
        // A failed login leaves all three held Config values as they were.
        assertEquals("held-token", Config.token);
        assertEquals("QQ", Config.mode);
        assertEquals("held-pf", Config.pf);
    }

    private String lastLogAfterWakeup(int flag) {
        // Clears the log for each flag, and sets platform to 1, which is the value the 3302 case
        // expects in its log line.
        ShadowLog.reset();
        WakeupRet ret = new WakeupRet();
        ret.flag = flag;
        ret.platform = 1;
        callback.OnWakeupNotify(ret);
        List<ShadowLog.LogItem> logs = logs();
        // Returns the last entry's message. If the callback logged nothing, this fails with an
        // index error.
        return logs.get(logs.size() - 1).msg;
    }

    private static List<ShadowLog.LogItem> logs() {
        // Only entries under TenCentUtils.LOG_TAG count; entries logged under other tags are
        // ignored.
        return ShadowLog.getLogsForTag(TenCentUtils.LOG_TAG);
    }
}
