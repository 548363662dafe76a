package pub.db.policylib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import bf.sgs.hdexp.R;

/**
 * Shows one policy page: the "title" extra as the screen title and the "url" extra in a WebView.
 */
public class RuleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_webview);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
