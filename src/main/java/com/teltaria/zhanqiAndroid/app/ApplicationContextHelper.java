package com.teltaria.zhanqiAndroid.app;

import android.content.Context;

/**
 * Holds the application and activity contexts that LiveHelper.init sets, for the live-room
 * classes that have none of their own.
 */
public class ApplicationContextHelper {
    private static final ApplicationContextHelper sInstance = new ApplicationContextHelper();

    private Context mApplicationContext;
    private Context mActivityContext;

    public static ApplicationContextHelper getInstance() {
        return sInstance;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setApplicationContext(Context context) {
        mApplicationContext = context;
    }

    public Context getActivityContext() {
        return mActivityContext;
    }

    public void setActivityContext(Context context) {
        mActivityContext = context;
    }
}
