// Stand-in for ExoPlayer 2.9 (util.Util): utilities.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

/**
 * Leaves out the app version that ExoPlayer appends.
 */
public final class Util {
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.9.6";
    }
}
