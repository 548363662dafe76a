/*
 * At construction, checks whether the window has FLAG_TRANSLUCENT_STATUS. Only if it does, adds a
 * hidden, full-width view of status-bar height to the top of the decor view.
 */
package com.calnelor.video.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** A view under a translucent status bar that gives it a colour. */
public class SystemBarTintManager {
    /**
     * When false, statusBarTintView stays null.
     */
    public boolean statusBarAvailable;
    public View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        statusBarAvailable = (activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (statusBarAvailable) {
            statusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    StatusBarUtils.getStatusBarHeight(activity), Gravity.TOP);
            // Starts as GONE, so nothing shows until a caller makes the view visible and gives it
            // a colour.
            statusBarTintView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarTintView, params);
        }
    }
}
