// Stand-in for Tencent YSDK's billing listener (YSDK is a sign-in and billing service).
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
