// Stand-in for the update SDK's handler helper (Tencent's): main handler, one named HandlerThread per id.
package com.tencent.bs.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.EnumMap;
import java.util.Map;

public class HandlerUtils {
    public enum HANDLER_ID { REPORT }

    private static final Map<HANDLER_ID, HandlerThread> sThreads = new EnumMap<>(HANDLER_ID.class);

    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static synchronized Looper getLooper(HANDLER_ID id) {
        HandlerThread thread = sThreads.get(id);
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("bs-" + id.name().toLowerCase());
            thread.start();
            sThreads.put(id, thread);
        }
        return thread.getLooper();
    }
}
