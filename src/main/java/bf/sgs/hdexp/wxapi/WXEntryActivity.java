package bf.sgs.hdexp.wxapi;

import com.obvivex.comlib.social.IWXEntryActivity;

/**
 * The screen WeChat starts with its replies; WeChat looks it up under the app's package.
 */
public class WXEntryActivity extends IWXEntryActivity {
}
