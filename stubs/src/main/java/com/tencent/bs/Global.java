// Stand-in for the update SDK's process-wide holder of context, init parameters and modules (Tencent's).
package com.tencent.bs;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Global {
    private static final Global sInstance = new Global();

    private Context mContext;
    private final Map<String, String> mParams = new HashMap<>();
    private final Map<String, String> mModules = new LinkedHashMap<>();

    public static Global get() {
        return sInstance;
    }

    /** Called once per SDK module: a repeated call keeps the modules and the earlier parameters. */
    public synchronized void init(Context context, Map<String, String> params) {
        mContext = context.getApplicationContext();
        if (params != null) {
            mParams.putAll(params);
        }
    }

    public synchronized Context getContext() {
        return mContext;
    }

    public synchronized void registerSDKModule(String name, String version) {
        mModules.put(name, version);
    }

    /** "name:version" of each registered module, joined by ";". */
    public synchronized String getSDKInfo() {
        StringBuilder info = new StringBuilder();
        for (Map.Entry<String, String> module : mModules.entrySet()) {
            info.append(info.length() == 0 ? "" : ";").append(module.getKey()).append(':').append(module.getValue());
        }
        return info.toString();
    }
}
