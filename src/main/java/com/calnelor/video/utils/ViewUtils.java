package com.calnelor.video.utils;

public class ViewUtils {
    /** Scratch array for getLocationInWindow. */
    public static final int[] location = new int[2];
}
