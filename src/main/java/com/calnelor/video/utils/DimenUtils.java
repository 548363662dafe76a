package com.calnelor.video.utils;

import android.content.res.Resources;

/** Conversions with the screen's density; no context needed. */
public class DimenUtils {
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
