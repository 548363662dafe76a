/*
 * Entry activity that runs the policy agreement flow and, once the user accepts, stores the agreed
 * policy version and moves on to GameActivity.
 */
package pub.db.policylib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bf.sgs.hdexp.R;

import com.renvanex.sgs.YYBselfupdate.GameActivity;

public class LaunchActivity extends Activity implements Policy.RuleListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // Starts the fetch that ends in onRule; this activity is both the dialog host and the
        // listener.
        Policy.getInstance().initRule(this, this);
    }

    @Override
    public void onRule(boolean result) {
        if (result) {
            Policy.getInstance().saveRuleVersion();
            final Activity activity = this;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starting the next activity and finishing this one are posted to the UI
                    // thread, because onRule can arrive on the fetch thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(activity, GameActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }).start();
        }else{
            // A refusal opens the follow-up dialog, which can either reopen the policy or finish
            // this activity.
            Policy.getInstance().showRuleAgain(this, this);
        }
    }

}
