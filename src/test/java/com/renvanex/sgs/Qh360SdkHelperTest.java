/*
 * Exercises Qh360SdkHelper's login, account switch, quit and recharge flows against the YSDKApi
 * class, the Cocos2dxEngine message recorder and a PayServer reached through the "pay.url"
 * property. Login results reach the game as engine messages whose first argument is JSON, and
 * Config's static fields carry the session between calls. Setup resets that static state before
 * building a new game screen, because it would otherwise survive from one test to the next: the
 * non-final Config fields, the YSDK login and paid flag, SdkHelper.sInit and the recorded
 * messages. Calls the scripts make go through onGLThread, and idle runs the main looper so that
 * posted work finishes.
 */
package com.renvanex.sgs;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.cocos2dx.lua.AppActivityTest.onGLThread;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvanex.sgs.tencent.Config;
import com.renvanex.sgs.tencent.HttpFrame;
import com.renvanex.sgs.tencent.TenCentUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PayServer;

@RunWith(RobolectricTestRunner.class)
public class Qh360SdkHelperTest {
    /**
     * A fresh game screen per test; the login flows request permissions on it and quit finishes
     * it.
     */
    private AppActivity activity;
    /**
     * A new server per test, stopped in stopServer; it records each query it receives and each
     * order it delivers.
     */
    private PayServer server;

    @Before
    public void openTheGame() throws Exception {
        // Each public non-final field of Config is reset: int fields to 0 and every other type to
        // null.
        for (Field field : Config.class.getFields()) {
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(null, field.getType() == int.class ? (Object) 0 : null);
            }
        }
        YSDKApi.logout();
        YSDKApi.setRechargePaidForTest(false);
        // Cleared so the helper's one-time setup runs again for this test's screen.
        SdkHelper.sInit = false;
        Cocos2dxEngine.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        server = new PayServer();
        // The property is set after the server starts, since its URL is only known then.
        System.setProperty("pay.url", server.url());
    }

    @After
    public void stopServer() {
        // Cleared first because one test points it at an unreachable address.
        System.clearProperty("pay.url");
        server.stop();
    }

    @Test
    public void qqLoginWaitsForThePermissionThenFillsConfigAndReachesTheGame() throws Exception {
        // The false argument selects the QQ path, which the later "QQ" mode confirms.
        onGLThread(activity, () -> Qh360SdkHelper.doSdkLogin(false));
        idle();
        // Without the phone-state permission nothing reaches the game yet; the helper only asks
        // for the permission.
        assertTrue(Cocos2dxEngine.getMessages().isEmpty());
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Granting with the helper's request code resumes the waiting login.
        activity.onRequestPermissionsResult(Qh360SdkHelper.REQUEST_READ_PHONE_STATE,
                new String[]{READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // An empty GL-thread job returns only after the jobs queued on that thread before it, so
        // the login result posted there has reached the engine.
        onGLThread(activity, () -> { });
        assertEquals("QQ登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals(YSDKApi.LOCAL_ACCESS_TOKEN, Config.token);
        assertEquals(YSDKApi.LOCAL_PAY_TOKEN, Config.pay_token);
        assertEquals(YSDKApi.LOCAL_OPEN_ID, Config.uid);
        assertEquals("local-QQ", Config.pf);
        assertEquals("qq", Config.login_type);
        assertEquals("openid", Config.sessionId);
        assertLogin("QQ", lastResult());
    }

    @Test
    public void aHeldLoginIsReportedAgainWithoutYsdkOnlyForItsOwnPlatform() throws Exception {
        logInWithWeChat();
        assertEquals("wx", Config.login_type);
        int toasts = ShadowToast.shownToastCount();

        // With a WeChat login held, logging in again on the same platform reports the held login
        // without a toast, adding a second message.
        loginOnGLThread(true);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(2, Cocos2dxEngine.getMessages().size());
        assertLogin("weixin", lastResult());

        // Asking for the other platform goes through YSDK again: a toast appears and the session
        // switches to QQ.
        loginOnGLThread(false);
        assertEquals("QQ登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals("local-QQ", Config.pf);
        assertLogin("QQ", lastResult());
    }

    @Test
    public void getTokenGivesTheHeldLogin() throws Exception {
        // Before any login the token JSON has no token field.
        assertFalse(new JSONObject(TenCentUtils.gettoken()).has("token"));
        logInWithWeChat();
        assertLogin("weixin", new JSONObject(TenCentUtils.gettoken()));
    }

    @Test
    public void switchAccountLogsOutSilentlyAndTheNextLoginAsksYsdk() throws Exception {
        logInWithWeChat();
        onGLThread(activity, () -> Qh360SdkHelper.doSdkSwitchAccount(true));
        idle();
        // Switching clears the YSDK record and Config's token and mode.
        assertLoggedOut();
        // Only the first login's message is present, so the switch itself sends nothing to the
        // game.
        assertEquals(1, Cocos2dxEngine.getMessages().size());

        ShadowToast.reset();
        // After the switch the same platform no longer has a held login, so YSDK is asked and its
        // toast shows.
        loginOnGLThread(true);
        assertEquals("微信登陆成功", ShadowToast.getTextOfLatestToast());
        assertLogin("weixin", lastResult());
    }

    @Test
    public void quitLogsOutAndClosesTheGame() throws Exception {
        logInWithWeChat();
        onGLThread(activity, Qh360SdkHelper::doQuitGame);
        idle();
        assertLoggedOut();
        // Quitting also finishes the game screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unpaidRechargeIsCancelledAndNothingIsDelivered() throws Exception {
        logInWithWeChat();
        ShadowToast.reset();
        // Called from the test thread. The three values are the amount, the charge token sent as
        // "token", and the order id sent as "id".
        Qh360SdkHelper.doSdkPay(new String[]{"60", "charge-1", "order-1"});
        await(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("用户取消支付：", ShadowToast.getTextOfLatestToast());
        // The amount is kept in Config for the rest of the payment flow.
        assertEquals("60", Config.saveValue);
        assertEquals(1, server.requests.size());
        // The single query carries the whole session: app id, login type, open id, access and pay
        // tokens, and the pf values.
        Map<String, String> query = server.requests.get(0);
        assertEquals("charge-1", query.get("token"));
        assertEquals("order-1", query.get("id"));
        assertEquals(Config.offerId, query.get("appid"));
        assertEquals("wx", query.get("login_type"));
        assertEquals(YSDKApi.LOCAL_OPEN_ID, query.get("openid"));
        assertEquals(YSDKApi.LOCAL_ACCESS_TOKEN, query.get("openkey"));
        assertEquals(YSDKApi.LOCAL_PAY_TOKEN, query.get("pay_token"));
        assertEquals("hy_gameid", query.get("sessionId"));
        assertEquals("wc_actoken", query.get("actoken"));
        assertEquals("local-WX", query.get("pf"));
        assertEquals("local-pf-key", query.get("pfkey"));
        // A payment the user did not complete leads to nothing delivered.
        assertTrue(server.delivered.isEmpty());
    }

    @Test
    public void paidRechargeIsDeliveredOnceAndTheServersTipsShow() throws Exception {
        logInWithWeChat();
        YSDKApi.setRechargePaidForTest(true);
        ShadowToast.reset();
        Qh360SdkHelper.doSdkPay(new String[]{"60", "charge-2", "order-2"});
        // Two toasts are expected: the success one from the payment and then the server's own tip.
        await(() -> ShadowToast.shownToastCount() > 1);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // A paid recharge makes a second request, and the order is delivered exactly once.
        assertEquals(2, server.requests.size());
        assertEquals(List.of("order-2"), server.delivered);
    }

    @Test
    public void rechargeStopsWhenTheServerRefusesOrCannotBeReached() throws Exception {
        ShadowToast.reset();
        // Without a login the request is still sent, but nothing is shown.
        Qh360SdkHelper.doSdkPay(new String[]{"60", "charge-3", "order-3"});
        await(() -> server.requests.size() == 1);
        // The real sleep gives the background request time to finish before the looper is idled
        // and toasts are counted.
        Thread.sleep(500);
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        logInWithWeChat();
        ShadowToast.reset();
        // Port 1 on the loopback address accepts no connection, so the request fails without
        // reaching the recording server, whose count stays at 1.
        System.setProperty("pay.url", "http://127.0.0.1:1/");
        Qh360SdkHelper.doSdkPay(new String[]{"60", "charge-4", "order-4"});
        Thread.sleep(1500);
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, server.requests.size());
    }

    @Test
    public void aPayRequestThatTimesOutIsStillAnswered() throws Exception {
        // A backlog of one lets the connection be made, but nothing ever reads or answers it, so
        // the request can only end by timing out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            List<Object> answers = new CopyOnWriteArrayList<>();
            // HttpFrame posts its outcome to this main-looper handler; the loop below idles the
            // looper so that message is handled.
            new HttpFrame("http://127.0.0.1:" + silent.getLocalPort() + "/?req=T.QQ.1", new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    answers.add(msg.obj);
                }
            }).startService();
            long end = System.currentTimeMillis() + 20000;
            while (answers.isEmpty() && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(10);
            }
            // The timed-out request is answered exactly once, with the failure text.
            assertEquals(List.of("失败啦"), answers);
        }
    }

    private void logInWithWeChat() throws Exception {
        // Granting up front keeps the login from stopping at the permission request.
        shadowOf(activity).grantPermissions(READ_PHONE_STATE);
        loginOnGLThread(true);
        assertEquals(YSDKApi.LOCAL_ACCESS_TOKEN, Config.token);
        assertEquals("local-WX", Config.pf);
    }

    private void loginOnGLThread(boolean weChat) throws Exception {
        shadowOf(activity).grantPermissions(READ_PHONE_STATE);
        onGLThread(activity, () -> Qh360SdkHelper.doSdkLogin(weChat));
        idle();
        // Flushes the GL thread so the login result sent there is recorded before the caller
        // checks it.
        onGLThread(activity, () -> { });
    }

    private void assertLoggedOut() {
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // The record's flag, together with a null token and an empty mode, is what the tests here
        // treat as logged out.
        assertEquals(3100, record.flag);
        assertNull(Config.token);
        assertEquals("", Config.mode);
    }

    private static void assertLogin(String mode, JSONObject result) throws Exception {
        assertEquals(YSDKApi.LOCAL_ACCESS_TOKEN, result.getString("token"));
        assertEquals(YSDKApi.LOCAL_OPEN_ID, result.getString("uid"));
        assertEquals(Config.CompanyID, result.getString("companyid"));
        assertEquals(mode, result.getString("mode"));
    }

    private static JSONObject lastResult() throws Exception {
        List<Cocos2dxEngine.Message> messages = Cocos2dxEngine.getMessages();
        // The newest engine message is the one checked; its first argument must be a successful
        // third-party login.
        JSONObject result = new JSONObject(messages.get(messages.size() - 1).args[0]);
        assertEquals("third_login", result.getString("name"));
        assertTrue(result.getBoolean("success"));
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike waitFor in the video tests, this idles the whole looper on each 10 ms step, and it
     * gives up after 10 s with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }
}
