/*
 * Wraps android.util.Log behind one shared threshold, Logallow. Each method writes only when
 * Logallow is below the priority of the next level up, so Log.VERBOSE lets everything through and
 * LOG_SILENT blocks everything. The single-message forms use the fixed tag zhanqiLog. The forms
 * taking a tag and format pass their arguments through formatLog first.
 */
package com.teltaria.zhanqiAndroid;

import android.util.Log;

/**
 * logger
 */
public class Logger {
    private static final String TAG = "zhanqiLog";
    /**
     * Public and static, so any code can change the level. Set to Log.WARN (5), w and e still log
     * while v, d and i are suppressed.
     */
    public static int Logallow = Log.VERBOSE;

    // silences all logs when not in debug mode
    public static void setDebug(boolean bDebug) {
        if (bDebug) {
            Logallow = Log.VERBOSE;
        } else {
            // 8 is above Log.ASSERT (7), so every check in this class fails.
            Logallow = LogPriority.LOG_SILENT;
        }
    }

    public static void v(String msg) {
        // VERBOSE is 2 and DEBUG is 3, so v logs only at the VERBOSE level or lower.
        if (Logallow < Log.DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (Logallow < Log.INFO) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (Logallow < Log.WARN) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg, Throwable t) {
        if (Logallow < Log.INFO) {
            Log.d(TAG, msg, t);
        }
    }

    public static void w(String msg) {
        if (Logallow < Log.ERROR) {
            Log.w(TAG, msg);
        }
    }

    public static void w(String msg, Throwable t) {
        if (Logallow < Log.ERROR) {
            Log.w(TAG, msg, t);
        }
    }

    public static void e(String msg) {
        // e stops only when Logallow reaches Log.ASSERT or above.
        if (Logallow < Log.ASSERT) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        if (Logallow < Log.ASSERT) {
            Log.e(TAG, msg, t);
        }
    }

    public static void d(String tag, String format, Object... args) {
        if (Logallow < Log.INFO) {
            Log.d(tag, formatLog(format, args));
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (Logallow < Log.WARN) {
            Log.i(tag, formatLog(format, args));
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (Logallow < Log.ASSERT) {
            Log.e(tag, formatLog(format, args));
        }
    }

    public static void e(String tag, Throwable t, String format, Object... args) {
        if (Logallow < Log.ASSERT) {
            Log.e(tag, formatLog(format, args), t);
        }
    }


    private static String formatLog(String format, Object... args) {
        // A null format gives the text NULL instead of passing null to Log.
        if (format == null) {
            return "NULL";
        }

        // Without arguments the format is returned as is, so a message containing % is not parsed.
        if (args == null || args.length == 0) {
            return format;
        } else {
            return String.format(format, args);
        }
    }

    /**
     * Values match android.util.Log's numbering from 2 to 7, with LOG_SILENT one above ASSERT.
     */
    public class LogPriority {
        public static final int LOG_UNKNOWN = 0;
        public static final int LOG_DEFAULT = 1;
        public static final int LOG_VERBOSE = 2;
        public static final int LOG_DEBUG = 3;
        public static final int LOG_INFO = 4;
        public static final int LOG_WARN = 5;
        public static final int LOG_ERROR = 6;
        public static final int LOG_FATAL = 7;
        public static final int LOG_SILENT = 8;
    }
}
