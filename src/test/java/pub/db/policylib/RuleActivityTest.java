/*
 * Checks that RuleActivity shows the "title" extra as its title and loads the "url" extra into its
 * WebView.
 */
package pub.db.policylib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import bf.sgs.hdexp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuleActivityTest {
    @Test
    public void showsTheTitleAndLoadsTheUrl() {
        Intent intent = new Intent().putExtra("title", "用户协议").putExtra("url", "http://127.0.0.1:1/user/");
        RuleActivity activity = Robolectric.buildActivity(RuleActivity.class, intent).setup().get();
        assertEquals("用户协议", activity.getTitle().toString());
        WebView web = activity.findViewById(R.id.web_webview);
        // The shadow WebView only records the URL it was asked to load, so the unreachable
        // loopback address needs no server.
        assertEquals("http://127.0.0.1:1/user/", shadowOf(web).getLastLoadedUrl());
    }
}
