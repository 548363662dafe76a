// Stand-in for Tencent YSDK's billing result: payState 0 is paid, 1 cancelled, 2 failed, -1 unknown.
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState = -1;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", realSaveNum=" + realSaveNum + ", extendInfo=" + extendInfo + "}";
    }
}
