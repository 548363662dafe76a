/*
 * Debounces clicks per view: each wrapped listener keeps its own last accepted time on the
 * elapsedRealtime clock, which wall-clock changes do not affect.
 */
package com.calnelor.video.utils;

import android.os.SystemClock;
import android.view.View;

public class AntiShakeClickUtils {
    public static final long INTERVAL = 500;

    /** Clicks within INTERVAL ms of the last one taken are dropped. */
    public static void setAntiShakeClickListener(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starting at -INTERVAL lets the first click through even soon after boot, when
            // elapsedRealtime is near 0.
            private long lastClick = -INTERVAL;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - lastClick >= INTERVAL) {
                    lastClick = now;
                    listener.onClick(v);
                }
            }
        });
    }
}
