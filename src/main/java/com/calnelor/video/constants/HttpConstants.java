package com.calnelor.video.constants;

public class HttpConstants {
    /** true: the online service; false: the test service. Read when the first client is built. */
    public static boolean isOnline;
    /** false: debug logs are written. */
    public static final boolean IS_RELEASE = false;
}
