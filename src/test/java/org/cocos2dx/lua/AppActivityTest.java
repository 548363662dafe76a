/*
 * Robolectric tests that start AppActivity through an ActivityController and check what its
 * start-up and lifecycle reach: the SDK helper statics, the analytics event list, the toast and
 * permission request, and the calls the engine receives. Each test starts after SdkHelper.sInit,
 * BfsdkHelper.info and Cocos2dxEngine are reset, so state left by an earlier test or activity
 * can't satisfy an assertion. The onGLThread helper runs work on the engine's thread and waits for
 * it to finish, and the login test uses it to flush queued engine calls before reading them.
 */
package org.cocos2dx.lua;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.obvivex.analyticssdk.AnalyticsEvent;
import com.obvivex.analyticssdk.BaseSdk;
import com.renvanex.sgs.AlipayHelper;
import com.renvanex.sgs.BfsdkHelper;
import com.renvanex.sgs.PushReceiver;
import com.renvanex.sgs.Qh360SdkHelper;
import com.renvanex.sgs.SdkHelper;
import com.tencent.ysdk.api.YSDKApi;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void openTheGame() {
        // Reset before setup because setup runs the activity's creation, and the first test
        // asserts that sInit turns true; a value left true by an earlier test would hide a failed
        // init.
        SdkHelper.sInit = false;
        // A user left here by the analytics test would make every later destroy log out.
        BfsdkHelper.info = null;
        Cocos2dxEngine.clear();
        // setup() drives the activity through create, start, resume and visible, so every test
        // begins with a running game screen.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void openingRunsTheWholeSdkSetUp() {
        assertTrue(SdkHelper.sInit);
        assertSame(activity, BfsdkHelper.sActivity);
        assertSame(activity, AlipayHelper.sActivity);
        assertSame(activity, PushReceiver.sActivity);
        assertSame(activity, Qh360SdkHelper.sActivity);
        // The map layer lies over the game view.
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        // The engine's frame takes the whole screen, with no title bar above it.
        int[] at = new int[2];
        activity.findViewById(android.R.id.content).getLocationOnScreen(at);
        assertEquals(0, at[1]);
    }

    @Test
    public void lifecycleReachesAnalyticsAndDestroyLogsOutOnlyWithAUser() {
        // After pause then resume, these two must be the last two analytics events, in that order.
        controller.pause().resume();
        List<String> events = BaseSdk.getEvents();
        assertEquals("pause AppActivity", events.get(events.size() - 2));
        assertEquals("resume AppActivity", events.get(events.size() - 1));

        // BfsdkHelper.info is still null from openTheGame, so this destroy must not end the event
        // list with a logout.
        controller.pause().stop().destroy();
        assertFalse(BaseSdk.getEvents().get(BaseSdk.getEvents().size() - 1).startsWith("logout"));

        // A second activity with a user set: its destroy must leave a logout naming that user as
        // the last event, and the regex checks the whole string from "logout " to the user name.
        BfsdkHelper.info = new AnalyticsEvent.LoginInfo();
        BfsdkHelper.info.user.userName = "player1";
        Robolectric.buildActivity(AppActivity.class).setup().pause().stop().destroy();
        events = BaseSdk.getEvents();
        assertTrue(events.get(events.size() - 1).matches("logout .*userName=player1"));
    }

    @Test
    public void appVersionSetsTheAnalyticsEnvironment() {
        SdkHelper.setAppVersion("3.2.1");
        assertEquals("3.2.1", BaseSdk.getVersionName());
    }

    @Test
    public void toastShowsAndPhoneStateIsAskedWhenNotGranted() {
        Qh360SdkHelper.showToastStr("网络异常");
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());

        // The permission is not granted in this test, so readPhoneState is expected to request
        // READ_PHONE_STATE from the activity.
        Qh360SdkHelper.readPhoneState();
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void weChatLoginReachesTheEngineOnItsThread() throws Exception {
        // Granted before login starts, since the test above shows that readPhoneState requests the
        // permission when it is missing.
        shadowOf(activity).grantPermissions(READ_PHONE_STATE);
        // Login starts on the GL thread, and idle() then runs whatever it posted to the main
        // looper. The empty job acts as a barrier: if the GL thread runs jobs in the order they
        // were queued, every engine call queued before it has run once it returns.
        onGLThread(activity, () -> Qh360SdkHelper.doSdkLogin(true));
        shadowOf(Looper.getMainLooper()).idle();
        onGLThread(activity, () -> { });

        List<Cocos2dxEngine.Message> messages = Cocos2dxEngine.getMessages();
        // Exactly one engine call is expected, and its recorded thread name shows that it ran on
        // the GL thread.
        assertEquals(1, messages.size());
        assertEquals("onExcuteResult", messages.get(0).method);
        assertEquals("GLThread", messages.get(0).thread);
        JSONObject result = new JSONObject(messages.get(0).args[0]);
        assertEquals("third_login", result.getString("name"));
        assertEquals("weixin", result.getString("mode"));
        // The token and uid must be the YSDK's local constants, passed through unchanged.
        assertEquals(YSDKApi.LOCAL_ACCESS_TOKEN, result.getString("token"));
        assertEquals(YSDKApi.LOCAL_OPEN_ID, result.getString("uid"));
    }

    /** Runs the job on the engine's thread and waits for it. */
    public static void onGLThread(AppActivity activity, Runnable job) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // countDown comes after job.run, so a job that throws never releases the latch, and the
        // wait fails after five seconds.
        activity.runOnGLThread(() -> {
            job.run();
            done.countDown();
        });
        // await returns false on timeout, which fails the test instead of letting it hang.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
