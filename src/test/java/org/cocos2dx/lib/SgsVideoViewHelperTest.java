package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.video.SgsPlayerView;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's calls to the video views, made on its GL thread with the game screen open. */
@RunWith(RobolectricTestRunner.class)
public class SgsVideoViewHelperTest {
    private AppActivity activity;

    @Before
    public void openTheGame() {
        Cocos2dxEngine.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void createdViewIsPlacedShownFadedAndRemoved() throws Exception {
        int first = engine(SgsVideoViewHelper::createVideoView);
        int second = engine(SgsVideoViewHelper::createVideoView);
        assertEquals(first + 1, second);
        engine(() -> {
            SgsVideoViewHelper.setVideoRect(first, 10, 20, 200, 120);
            SgsVideoViewHelper.setOpacity(first, 51);
            SgsVideoViewHelper.setVisible(second, false);
            return null;
        });
        idle();

        SgsPlayerView view = playerView(first);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertEquals(200, params.width);
        assertEquals(120, params.height);
        assertEquals(0.2f, view.getAlpha(), 0.001f);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, playerView(second).getVisibility());

        engine(() -> {
            SgsVideoViewHelper.removeVideoView(first);
            return null;
        });
        idle();
        assertNull(playerView(first));
        assertNotNull(playerView(second));
    }

    private <T> T engine(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        activity.runOnGLThread(task);
        return task.get(5, TimeUnit.SECONDS);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SgsPlayerView playerView(int index) {
        for (int i = 0; i < activity.mFrameLayout.getChildCount(); i++) {
            View child = activity.mFrameLayout.getChildAt(i);
            if (child instanceof SgsPlayerView && ((SgsPlayerView) child).getViewTag() == index) {
                return (SgsPlayerView) child;
            }
        }
        return null;
    }
}
