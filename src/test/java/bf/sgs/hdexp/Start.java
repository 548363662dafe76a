/*
 * A Robolectric test that works as a start command. It points the program at a local policy server
 * through the policy.url system property and launches LaunchActivity. It then waits until a dialog
 * shows or another activity is started. Next it renders the launch screen at 480x800, prints the
 * texts of any dialog and draws that dialog centred on top. Finally it saves the picture as
 * target/start.png.
 */
package bf.sgs.hdexp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pub.db.policylib.LaunchActivity;
import stubs.server.PolicyServer;

/** The start command: launches the program on the stand-ins, prints what shows, writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        PolicyServer policy = new PolicyServer();
        // The property is set before the activity is built, so it is in place by the time the
        // launch code runs.
        System.setProperty("policy.url", policy.url());
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = null;
        // Polls at most 500 times, 10 ms apart (about 5 s), and idles the main looper each round
        // so that posted work runs. It stops early once a dialog shows or a started activity is
        // recorded.
        for (int i = 0; i < 500 && dialog == null && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        draw(activity.getWindow().getDecorView(), canvas, 480, 800);
        if (dialog != null) {
            View panel = dialog.getWindow().getDecorView();
            printTexts(panel);
            // AT_MOST lets the dialog size itself to its content, up to 440 px wide, which leaves
            // a margin inside the 480 px screen.
            panel.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            // Centres the panel. For example, a 400x300 panel is drawn from (40, 250).
            canvas.translate((480 - panel.getMeasuredWidth()) / 2f, (800 - panel.getMeasuredHeight()) / 2f);
            panel.layout(0, 0, panel.getMeasuredWidth(), panel.getMeasuredHeight());
            panel.draw(canvas);
        } else {
            // With no dialog, this reports the activity the launch screen started, or null if none
            // started within the wait.
            System.out.println("started: " + shadowOf(activity).peekNextStartedActivity());
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
        policy.stop();
    }

    private static void draw(View root, Canvas canvas, int width, int height) {
        // EXACTLY forces the root to the full bitmap size, so the whole window is laid out and
        // drawn into it.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        root.draw(canvas);
    }

    private static void printTexts(View view) {
        // Walks the tree depth-first in child order. Buttons extend TextView, so their labels are
        // printed too.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
