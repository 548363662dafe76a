/*
 * Lazily created singleton that builds a QUA string from the SDK info held by Global followed by a
 * slash; for SDK info "X", build returns "X/".
 */
package com.tencent.bs.qua;

import com.tencent.bs.Global;

public final class SimpleQUABuilder {
    private static final String TAG = "QUABuilder_";

    // SDK模块信息
    private String mSDKInfo;
    private String mBaseModuleBuildNo;

    private static volatile SimpleQUABuilder sInstance = null;

    private SimpleQUABuilder() {

    }

    public static SimpleQUABuilder get() {
        // Double-checked locking: the volatile field ensures a thread that sees a non-null
        // instance sees it fully constructed.
        if (null == sInstance) {
            synchronized (SimpleQUABuilder.class) {
                if (null == sInstance) {
                    sInstance = new SimpleQUABuilder();
                }
            }
        }
        return sInstance;
    }

    /**
     * 生成qua字符串
     */
    public String build() {
        StringBuffer qua = new StringBuffer();
        mSDKInfo = Global.get().getSDKInfo();
        mBaseModuleBuildNo = "3996";
        qua.append(mSDKInfo).append("/");
        return qua.toString();
    }
}
