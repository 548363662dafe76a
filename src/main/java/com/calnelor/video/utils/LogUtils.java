/*
 * Writes to Logcat, tagged with the owner's simple class name, through one shared instance; info
 * is a shortcut for the INFO level.
 */
package com.calnelor.video.utils;

import android.util.Log;

public class LogUtils {
    public enum LogLevel { DEBUG, INFO }

    private static final LogUtils INSTANCE = new LogUtils();

    public static LogUtils getInstance() {
        return INSTANCE;
    }

    public void log(Class<?> owner, LogLevel level, String message) {
        // Any level other than DEBUG is written at info.
        if (level == LogLevel.DEBUG) {
            Log.d(owner.getSimpleName(), message);
        } else {
            Log.i(owner.getSimpleName(), message);
        }
    }

    public void info(Class<?> owner, String message) {
        log(owner, LogLevel.INFO, message);
    }
}
