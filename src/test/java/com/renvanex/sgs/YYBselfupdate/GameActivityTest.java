/*
 * Runs GameActivity, the launch screen, under Robolectric against a local UpdateServer whose URL
 * is passed in through the selfupdate.url system property, and checks which activity it starts
 * next. Each test builds the activity with start, which sets the property before setup. It then
 * waits with await, which alternates idling the main looper with short real sleeps so that
 * background network work can finish and post back. Outcomes are read from the shadow
 * application's started-intent queue: the game's AppActivity, an intent restricted to the store
 * package, or a view intent for an APK in the cache directory.
 */
package com.renvanex.sgs.YYBselfupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import bf.sgs.hdexp.R;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static final String STORE = "com.tencent.android.qqdownloader";
    private static final String TIP = "省流量更新需要通过应用宝，使用应用宝进行本次更新将为您节省约10.0MB流量及3.0分钟的更新时间。";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearServer() {
        // The property is JVM-wide and outlives the activity, so it is cleared after each test or
        // a later test could start against a server that is already closed.
        System.clearProperty("selfupdate.url");
    }

    private GameActivity start(String url) {
        // The property must be in place before setup drives the activity's lifecycle.
        System.setProperty("selfupdate.url", url);
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds of wall time. Each pass drains the main looper so that
        // callbacks posted from worker threads run, then sleeps 10 ms to give those threads real
        // time. If the deadline passes first, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Intent nextStarted() {
        // Pops the oldest intent from the shadow application's started-activity queue, so each
        // call consumes one intent; it returns null once the queue is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpensTheGame(GameActivity activity) throws InterruptedException {
        // Waits for the screen to finish rather than checking at once, since the hand-off follows
        // a network round trip; the null btn_cancel shows that no update panel was inflated.
        await(activity::isFinishing);
        assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(activity.findViewById(R.id.btn_cancel));
    }

    @Test
    public void opensTheGameWhenNoUpdateIsOffered() throws Exception {
        try (UpdateServer server = new UpdateServer(0, 0, 0)) {
            assertOpensTheGame(start(server.url()));
        }
    }

    @Test
    public void opensTheGameWhenTheServerCannotBeReached() throws Exception {
        int port;
        // Binding port 0 lets the OS pick a free port, and closing the socket at the end of the
        // block leaves that port with no listener, so the connection is refused and the screen has
        // to fall back to the game.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = closed.getLocalPort();
        }
        assertOpensTheGame(start("http://127.0.0.1:" + port));
    }

    @Test
    public void passesAWeChatResultToTheGame() {
        // No server is started here; the callback extras alone must be copied unchanged onto the
        // AppActivity intent.
        Intent fromWeChat = new Intent(app, GameActivity.class).putExtra("wx_callback", "onResp").putExtra("code", "c1");
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, fromWeChat).setup().get();
        Intent game = nextStarted();
        assertEquals(AppActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("onResp", game.getStringExtra("wx_callback"));
        assertEquals("c1", game.getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storePanelHandsTheUpdateToTheInstalledStore() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        // Registering a package under the store's name in the shadow package manager makes it look
        // installed, which selects the store panel: the tip is shown and there is no normal-update
        // button.
        shadowOf(app.getPackageManager()).installPackage(store);
        try (UpdateServer server = new UpdateServer(1, 10485760, 20971520)) {
            GameActivity activity = start(server.url());
            await(() -> activity.findViewById(R.id.num_tv) != null);
            assertEquals(TIP, ((TextView) activity.findViewById(R.id.num_tv)).getText().toString());
            assertNull(activity.findViewById(R.id.btn_normal_update));
            activity.findViewById(R.id.btn_self_update).performClick();
            assertEquals(STORE, nextStarted().getPackage());
            activity.findViewById(R.id.btn_cancel).performClick();
            assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void withoutTheStoreTheNormalPanelFetchesItsInstallerOnWifiAndHandsTheUpdateOn() throws Exception {
        // A connected Wi-Fi network is made active, and with no store installed the test then
        // expects the store's installer to be written to yyb.apk in the cache directory.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try (UpdateServer server = new UpdateServer(1, 10485760, 20971520)) {
            GameActivity activity = start(server.url());
            File installer = new File(app.getCacheDir(), "yyb.apk");
            await(installer::isFile);
            assertEquals(TIP, ((TextView) activity.findViewById(R.id.num_tv)).getText().toString());
            assertNotNull(activity.findViewById(R.id.btn_normal_update));
            activity.findViewById(R.id.btn_self_update).performClick();
            assertEquals(Uri.fromFile(installer), nextStarted().getData());
            activity.findViewById(R.id.btn_cancel).performClick();
            assertEquals(AppActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    private GameActivity startNormalUpdate(UpdateServer server) throws InterruptedException {
        GameActivity activity = start(server.url());
        // The normal-update button only exists after the server's answer arrives, so the wait has
        // to come before the click.
        await(() -> activity.findViewById(R.id.btn_normal_update) != null);
        activity.findViewById(R.id.btn_normal_update).performClick();
        return activity;
    }

    @Test
    public void normalUpdateDownloadsWithProgressAndHandsTheUpdateToTheInstaller() throws Exception {
        try (UpdateServer server = new UpdateServer(1, 1048576, 3145728)) {
            GameActivity activity = startNormalUpdate(server);
            TextView text = activity.findViewById(R.id.process_txt);
            ProgressBar bar = activity.findViewById(R.id.progressBar);
            // Right after the click nothing has arrived yet, so the text reads zero of 3.0MB;
            // 3145728 bytes is 3 × 1048576.
            assertEquals("下载中0MB / 3.0MB", text.getText().toString());
            await(() -> bar.getProgress() == 3145728);
            assertEquals(3145728, bar.getMax());
            assertEquals("下载中3.0MB / 3.0MB", text.getText().toString());
            Intent[] started = new Intent[1];
            // The one-slot array holds the result because the lambda can only capture effectively
            // final locals, and nextStarted removes what it returns, so the intent has to be kept
            // as soon as it is seen.
            await(() -> (started[0] = nextStarted()) != null);
            Intent install = started[0];
            assertEquals(Uri.fromFile(new File(app.getCacheDir(), "update.apk")), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
        }
    }

    @Test
    public void aBrokenOffUpdateDownloadOpensNoInstaller() throws Exception {
        try (UpdateServer server = new UpdateServer(1, 1048576, 3145728)) {
            // Tells the stub server to cut the update transfer short.
            server.breakOffUpdate();
            startNormalUpdate(server);
            // Waits for exactly two log lines starting with ">onUpdateStateChanged", then idles
            // once more so that anything the last state change posted has run before checking that
            // no installer was started.
            await(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith(">onUpdateStateChanged")).count() == 2);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(nextStarted());
        }
    }
}
