package com.obvivex.analyticssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's own analytics: each event is kept in memory, in the order sent, and logged; the
 * environment holds the game's version name.
 */
public class BaseSdk {
    public static final String TAG = "analytics";
    private static final List<String> sEvents = new ArrayList<>();
    private static String sVersionName = "";

    public static void setEnvironment(Context context, String versionName) {
        sVersionName = versionName;
        record("environment versionName=" + versionName);
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    static void record(String event) {
        synchronized (sEvents) {
            sEvents.add(event);
        }
        Log.i(TAG, event);
    }

    public static List<String> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
