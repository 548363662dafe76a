// Stand-in for the Cocos2d-x engine's activity (the engine is a host that can't be had here):
// it loads the engine's native library, holds the game's view in a FrameLayout, keeps the saved
// state and runs GL tasks on one background thread, as the engine's GL thread would.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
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
        try {
            System.loadLibrary("cocos2dlua");
        } catch (UnsatisfiedLinkError loadedElsewhere) {
            // Robolectric runs each graphics mode in its own class loader, and a library binds to
            // one class loader: this one gets a copy of its own.
            try {
                Path copy = Files.createTempFile("cocos2dlua", ".so");
                Files.copy(Paths.get(System.getProperty("java.library.path"), System.mapLibraryName("cocos2dlua")), copy, StandardCopyOption.REPLACE_EXISTING);
                System.load(copy.toString());
            } catch (IOException e) {
                throw loadedElsewhere;
            }
        }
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
