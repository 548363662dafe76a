// Stand-in for Tencent YSDK's wake-up result (YSDK is a sign-in and billing service).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg = "";
    public int platform;
}
