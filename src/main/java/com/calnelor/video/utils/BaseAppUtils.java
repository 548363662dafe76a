package com.calnelor.video.utils;

import android.content.Context;

public class BaseAppUtils {
    /** Set by VideoAppUtils.init; requests fail while it is null. */
    public static Context appContext;
}
