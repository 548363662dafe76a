// Stand-in for the update SDK's event bus (Tencent's); nothing here sends events, so only the singleton.
package com.tencent.bs.event;

public class EventDispatcher {
    private static EventDispatcher sInstance;

    public static synchronized EventDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new EventDispatcher();
        }
        return sInstance;
    }
}
