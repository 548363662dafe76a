/*
 * Drives WeiXinShare's share, invite and mini-program calls from the engine's GL thread and checks
 * what the WeChat open SDK does with them. Shares come out as intents started toward the WeChat
 * package and are rebuilt into SendMessageToWX.Req; mini-program launches arrive as queries on the
 * registered WeChatProvider. Setup makes the SDK treat WeChat as installed by installing a package
 * signed with the signature the SDK checks, and it clears WXSdk's singleton so a new one is made
 * for the new game screen. Replies travel the other way through reply(), and everything the game
 * receives is read back by results() as onExcuteResult messages with JSON arguments.
 */
package com.renvanex.sgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import bf.sgs.hdexp.wxapi.WXEntryActivity;

import com.obvivex.comlib.social.WXSdk;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxEngine;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The game's static calls, made on the engine's thread with the game screen open. WeChat's side is
 * what the real SDK talks to: the package it checks, the activity it starts, the provider it asks.
 */
@RunWith(RobolectricTestRunner.class)
public class WeiXinShareTest {
    /**
     * The package whose installed signature the SDK checks, and the package its share intents are
     * aimed at.
     */
    private static final String WECHAT = "com.tencent.mm";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppActivity activity;

    /** WeChat's provider: keeps the arguments of each query the SDK makes. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test see one list; setup
         * clears it for each test.
         */
        static final List<String[]> queries = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            queries.add(args);
            // A null cursor is enough here; only the recorded arguments are checked.
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void openTheGameWithWeChatInstalled() throws Exception {
        // A fresh process: the SDK wrapper is made for this game screen.
        Field instance = WXSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The signature the SDK compares against is read from the SDK itself, so the installed
        // package passes its check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WECHAT;
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);
        WeChatProvider.queries.clear();
        // Registered under the authority the SDK queries.
        Robolectric.buildContentProvider(WeChatProvider.class).create("com.tencent.mm.sdk.comm.provider");
        // As on a device, a file that holds no picture decodes to none.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Clears messages left by earlier tests, so results() sees only this test's.
        Cocos2dxEngine.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void textAndWebPageSharesGoToWeChatFromTheMainThread() throws Exception {
        // Share type 1 with scene 1 sends plain text to a chat.
        onGLThread(() -> WeiXinShare.CallFriend(1, "标题", "一起来玩", "", "/share_icon.png", 1));
        // Nothing is started while the call is still on the GL thread; nextRequest idles the main
        // thread first.
        assertNull(shadowOf(app).getNextStartedActivity());
        SendMessageToWX.Req text = nextRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("标题", text.message.title);
        assertEquals("一起来玩", ((WXTextObject) text.message.mediaObject).text);

        // Type 2 with scene 2 shares a web page to the timeline.
        onGLThread(() -> WeiXinShare.CallFriend(2, "", "来玩", "http://m.game.example/a", "share_icon.png", 2));
        SendMessageToWX.Req page = nextRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        // An empty title is replaced by a fixed default title.
        assertEquals("三国杀", page.message.title);
        assertEquals("http://m.game.example/a", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        // The icon is turned into a 120 × 120 thumbnail.
        assertSize(120, 120, page.message.thumbData);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageShareScalesTheFileDown() throws Exception {
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 1600 × 2800 picture is written to disk and comes back as 800 × 1400, half on each
            // side.
            Bitmap.createBitmap(1600, 2800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        onGLThread(() -> WeiXinShare.CallFriend(200, "", "", "", file.getPath(), 0));

        SendMessageToWX.Req image = nextRequest();
        assertSize(800, 1400, ((WXImageObject) image.message.mediaObject).imageData);
        assertSize(120, 120, image.message.thumbData);
    }

    @Test
    public void aMissingPictureSendsNothingAndReportsTheError() throws Exception {
        // Both calls name files that do not exist, one for a page icon and one for a picture
        // share.
        onGLThread(() -> WeiXinShare.CallFriend(2, "t", "c", "http://m.game.example/a", "no_such_icon.png", 0));
        onGLThread(() -> WeiXinShare.CallFriend(200, "", "", "", "/sdcard/no_such_shot.png", 0));

        List<JSONObject> results = results();
        assertNull(shadowOf(app).getNextStartedActivity());
        // No activity is started and each failure produces one error message, whose traceback
        // names the missing path.
        assertEquals(2, results.size());
        assertEquals("{\"name\":\"ErrorPort\",\"errormsg\":\"安卓微信分享\",\"traceback\":\"分享图片的未找到,路径：no_such_icon.png\"}", results.get(0).toString());
        assertEquals("分享图片的未找到,路径：/sdcard/no_such_shot.png", results.get(1).getString("traceback"));
    }

    @Test
    public void inviteSharesThePageWithThePlayersValues() throws Exception {
        // Invites go to a chat as a web page.
        onGLThread(() -> WeiXinShare.doWeiXinCall("张三", "12", "bf"));

        SendMessageToWX.Req invite = nextRequest();
        assertEquals(SendMessageToWX.Req.WXSceneSession, invite.scene);
        assertEquals("快来陪我玩三国杀啊。", invite.message.description);
        // The name arrives percent-encoded; areaid and channel follow as given, then
        // system=android.
        assertEquals("http://m.invite.game.example/playgame.php?name=%D5%C5%C8%FD&areaid=12&channel=bf&system=android",
                ((WXWebpageObject) invite.message.mediaObject).webpageUrl);
    }

    @Test
    public void miniProgramIsLaunchedWithItsPath() throws Exception {
        onGLThread(() -> WeiXinShare.openMiniProgram("gh_0123456789ab", "pages/index?from=game"));
        onGLThread(() -> WeiXinShare.openMiniProgram("gh_0123456789ab", ""));

        // Each launch becomes one provider query whose arguments are the app id, the mini-program
        // id, the path and the release type. An empty path is passed on as an empty string.
        assertEquals(2, WeChatProvider.queries.size());
        String[] launch = WeChatProvider.queries.get(0);
        assertEquals(WXSdk.getInstance().appID, launch[0]);
        assertEquals("gh_0123456789ab", launch[1]);
        assertEquals("pages/index?from=game", launch[2]);
        assertEquals(String.valueOf(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE), launch[3]);
        assertEquals("", WeChatProvider.queries.get(1)[2]);
    }

    @Test
    public void weChatRepliesReachTheGameAndCloseTheEntryScreen() throws Exception {
        // Each share result maps to one message. Cancel shows a tip, denial and send failure
        // report an error whose traceback is the denial text or the SDK's errStr, and success
        // sends nothing.
        assertEquals("{\"name\":\"ShowTips\",\"tips\":\"分享取消\"}", reply(share(BaseResp.ErrCode.ERR_USER_CANCEL)).toString());
        assertEquals("分享未被授权", reply(share(BaseResp.ErrCode.ERR_AUTH_DENIED)).getString("traceback"));
        SendMessageToWX.Resp failed = share(BaseResp.ErrCode.ERR_SENT_FAILED);
        failed.errStr = "发送失败";
        assertEquals("发送失败", reply(failed).getString("traceback"));
        assertNull(reply(share(BaseResp.ErrCode.ERR_OK)));

        // A login reply turns into a login check carrying the code together with the app id and
        // secret. A cancelled login gives error_code 1.
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "auth-code-1";
        JSONObject check = reply(login);
        assertEquals("third_login_check", check.getString("name"));
        assertEquals("auth-code-1", check.getString("code"));
        assertEquals("YOUR_WX_APP_ID_28", check.getString("appid"));
        assertEquals("YOUR_WX_APP_SECRET_28", check.getString("secret"));
        login.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertEquals(1, reply(login).getInt("error_code"));
    }

    private static SendMessageToWX.Resp share(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    /** Sends the reply as WeChat does, opens the entry screen with it, returns what the game got. */
    private JSONObject reply(BaseResp resp) throws Exception {
        // The response is packed into a bundle as WeChat does and addressed to this app's package.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // send returns true once it has started an activity, which is taken from the queue on the
        // next line.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        // The entry activity must be exported, since on a device it is started from WeChat's
        // process.
        assertTrue(app.getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
        // Adds the token extra that the SDK's intent handling expects on intents coming from
        // WeChat.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");

        // Cleared so the results read below come only from this reply.
        Cocos2dxEngine.clear();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // The entry screen finishes itself during setup once it has handled the reply.
        assertTrue(entry.isFinishing());
        List<JSONObject> results = results();
        return results.isEmpty() ? null : results.get(0);
    }

    /** The next request WeChat is started with, once the main thread has run. */
    private SendMessageToWX.Req nextRequest() {
        // The SDK's start of WeChat is posted to the main thread, so the looper is idled before
        // the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WECHAT, intent.getComponent().getPackageName());
        // The request is rebuilt from the started intent's extras, as WeChat would read it.
        return new SendMessageToWX.Req(intent.getExtras());
    }

    private List<JSONObject> results() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Flushing the GL thread delivers the results posted to it before the messages are read.
        onGLThread(() -> { });
        List<JSONObject> results = new ArrayList<>();
        for (Cocos2dxEngine.Message message : Cocos2dxEngine.getMessages()) {
            // Every message this code path sends to the game goes through onExcuteResult.
            assertEquals("onExcuteResult", message.method);
            results.add(new JSONObject(message.args[0]));
        }
        return results;
    }

    private static void assertSize(int width, int height, byte[] image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded, which gives the width and height without building the
        // bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        assertEquals(width, bounds.outWidth);
        assertEquals(height, bounds.outHeight);
    }

    /** Runs the call as the game's scripts make it; what it throws is thrown here. */
    private void onGLThread(Runnable job) throws Exception {
        CompletableFuture<Void> done = new CompletableFuture<>();
        activity.runOnGLThread(() -> {
            try {
                job.run();
                done.complete(null);
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        try {
            // A job that does not finish within 5 s fails with the timeout; a job that throws has
            // its cause rethrown below, so assertions fail with their own message.
            done.get(5, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }
}
