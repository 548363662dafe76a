// Stand-in for Tencent YSDK's crash-report listener (YSDK is a sign-in and billing service).
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
