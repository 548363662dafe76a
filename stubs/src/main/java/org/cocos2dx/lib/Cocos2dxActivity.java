// Stand-in for the Cocos2d-x engine's activity (the engine is a host that can't be had here):
// it loads the engine's native library, holds the game's view in a FrameLayout, keeps the saved
// state and runs GL tasks on one background thread, as the engine's GL thread would.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    protected FrameLayout mFrameLayout;
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("cocos2dlua");
        sContext = this;
        mBundle = savedInstanceState;
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public static Cocos2dxActivity getContext() {
        return sContext;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }
}
