// Stand-in for the open platform's worker-thread set-up (Tencent's); nothing to set up here.
package com.tencent.bs.opensdk.e;

public class b {
    private static final b sInstance = new b();

    public static b a() {
        return sInstance;
    }

    public void b() {
    }
}
