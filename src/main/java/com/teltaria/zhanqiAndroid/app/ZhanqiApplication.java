package com.teltaria.zhanqiAndroid.app;

import android.content.Context;

/**
 * The live room's shared data: the stream line table (row = line type, column = sub-index; "{0}"
 * stands for the stream name) and the key for stream URLs. Empty cells are filled by getCdnLines.
 */
public class ZhanqiApplication {
    public static String[][] mDictObject = new String[32][4];
    public static String AK2 = "";
    public static Context mContext;

    /** Where the line table is reloaded; nothing loads it yet. */
    public static void getCdnLines() {
    }
}
