// Stand-in for Tencent's older self-update SDK (not served): only the teardown call the project makes.
package com.tencent.tmselfupdatesdk;

public class TMSelfUpdateManager {
    private static final TMSelfUpdateManager sInstance = new TMSelfUpdateManager();

    public static TMSelfUpdateManager getInstance() {
        return sInstance;
    }

    public void destroy() {
    }
}
