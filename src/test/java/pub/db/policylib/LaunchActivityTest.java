/*
 * Robolectric tests of LaunchActivity's consent flow against a local PolicyServer, which records
 * the last request query and whose answers (open, privacyVersion, text, refuseText) each test can
 * change. The server's URL is put in the policy.url system property before each test and cleared
 * after it. The result can arrive after setup returns, so the await helper pumps the main looper
 * and polls until a dialog or a started intent appears. The tests then click the dialog's ok and
 * cancel views and check the next dialog, the started activity and the saved ruleVer preference.
 */
package pub.db.policylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import bf.sgs.hdexp.R;

import com.renvanex.sgs.YYBselfupdate.GameActivity;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.PolicyServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private PolicyServer server;
    private LaunchActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new PolicyServer();
        System.setProperty("policy.url", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("policy.url");
        server.stop();
    }

    /**
     * Up to 500 rounds of draining the main looper and sleeping 10 ms, so about five seconds in
     * all. The first non-null value is returned, and null on every round fails with "timed out".
     */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private Dialog launch() throws InterruptedException {
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        return await(ShadowDialog::getLatestDialog);
    }

    private Intent started() throws InterruptedException {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    private static TextView view(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void withNoAnswerTheBuiltInConsentShowsWithColouredLinks() throws Exception {
        // Nothing answers on port 1 of the loopback address, so the dialog must show the built-in
        // text.
        System.setProperty("policy.url", "http://127.0.0.1:1/servers/privacy.php");
        Dialog dialog = launch();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议及隐私保护指引", view(dialog, R.id.tv_title).getText().toString());
        Spanned text = (Spanned) view(dialog, R.id.tv_text).getText();
        // A non-empty text with no '<' left means the link marks were turned into spans instead of
        // being shown.
        assertTrue(text.length() > 0 && !text.toString().contains("<"));
        ForegroundColorSpan[] colours = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertTrue(colours.length > 0);
        assertEquals(activity.getResources().getColor(R.color.link), colours[0].getForegroundColor());
    }

    @Test
    public void agreeingSavesTheVersionAndStartsTheUpdateCheck() throws Exception {
        Dialog dialog = launch();
        // The first request's query must begin with c=1, the app version 1.0.0 and a pv parameter.
        assertTrue(server.lastQuery.startsWith("c=1&av=1.0.0&pv="));
        view(dialog, R.id.tv_ok).performClick();
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
        // Agreeing stores the privacy version the server served, 1 here, as ruleVer in the "rule"
        // preferences.
        assertEquals("1", activity.getSharedPreferences("rule", Context.MODE_PRIVATE).getString("ruleVer", null));

        // With open set to 0, the next launch must start GameActivity without any click.
        server.open = 0;
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());

        server.open = 1;
        // A newer version with open set to 1 must show the consent again, even though version 1
        // was accepted.
        server.privacyVersion = 2;
        // Without the reset, await would return the first launch's dialog at once, because
        // getLatestDialog still holds it.
        ShadowDialog.reset();
        dialog = launch();
        assertTrue(dialog.isShowing());
        view(dialog, R.id.tv_ok).performClick();
        // Waiting for the start ensures the click has been handled before the saved version is
        // read.
        started();
        assertEquals("2", activity.getSharedPreferences("rule", Context.MODE_PRIVATE).getString("ruleVer", null));
    }

    @Test
    public void refusingOffersToCloseOrToLookAgain() throws Exception {
        Dialog consent = launch();
        // Cancel opens a second dialog that shows the server's refuseText, with 仍拒绝 on its cancel
        // button.
        view(consent, R.id.tv_cancel).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("仍拒绝", view(again, R.id.tv_cancel).getText().toString());
        assertEquals(server.refuseText, view(again, R.id.tv_text).getText().toString());

        // Ok on the refusal dialog must open a new consent dialog instead of reusing the old one.
        view(again, R.id.tv_ok).performClick();
        Dialog consentAgain = ShadowDialog.getLatestDialog();
        assertTrue(consentAgain != again && consentAgain.isShowing());
        view(consentAgain, R.id.tv_cancel).performClick();
        // Refusing twice must finish the activity without starting any other activity.
        view(ShadowDialog.getLatestDialog(), R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLinkOpensItsPolicyPage() throws Exception {
        TextView text = view(launch(), R.id.tv_text);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // links[1] is the second link in the text, which the test expects to open the privacy
        // policy page.
        links[1].onClick(text);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuleActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/pages/privacy.html"));
    }

    @Test
    public void anUnclosedLinkMarkLeavesTheRestPlain() throws Exception {
        // A '<' with no closing '>' gets no link, so only <用户协议> becomes a clickable span.
        server.text = "请阅读<用户协议>，<未闭合";
        Spanned text = (Spanned) view(launch(), R.id.tv_text).getText();
        assertEquals(1, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }
}
