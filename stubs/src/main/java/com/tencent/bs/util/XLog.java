// Stand-in for the update SDK's logger (Tencent's).
package com.tencent.bs.util;

import android.util.Log;

public class XLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
