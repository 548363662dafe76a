/*
 * Fetches OAID, VAID and AAID through MdidSdkHelper, using the IIdentifierListener and IdSupplier
 * types from com.bun.supplier, and reports them to the DeviceIdCallback supplied to the
 * constructor. getDeviceIds reflectively invokes InitSdk with this helper as the listener. Codes
 * treated as failures trigger an immediate callback of three empty strings, and the asynchronous
 * code defers the real values to OnSupport. The callback may thus arrive during getDeviceIds or
 * later, on whatever thread calls OnSupport.
 */
package com.obvivex.analyticssdk.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MiitHelper1_0_13 implements IIdentifierListener {

    /**
     * Shared by getDeviceIds and OnSupport; null is tolerated and simply suppresses every
     * callback.
     */
    private DeviceIdCallback listener;
    private static final String LOG_TAG = "AnalyticsSdk";

    public interface DeviceIdCallback {
        void onDeviceIdsReceived(String oaid, String vaid, String aaid);
    }

    public MiitHelper1_0_13(DeviceIdCallback listener) {
        this.listener = listener;
    }

    // 通过反射调用 MdidSdkHelper.InitSdk，失败时返回 -1
    private int initMdidSdk(Context context) {
        // -1 survives whenever the reflective lookup, the invocation or the cast to Integer
        // throws, and getDeviceIds then handles it like 1008615.
        int errCode = -1;
        try {
            errCode = (Integer) MdidSdkHelper.class.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class).invoke(MdidSdkHelper.class, context, true, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errCode;
    }

    /**
     * Returning early on a null supplier means no callback is made, not even one with empty
     * strings.
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        if (_supplier == null) {
            return;
        }
        Log.d(LOG_TAG, "isSupport = " + isSupport);

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        if (listener != null) {
            listener.onDeviceIdsReceived(oaid, vaid, aaid);
        }
    }

    public void getDeviceIds(Context cxt) {
        // The elapsed time measures the blocking InitSdk call alone, not the asynchronous
        // delivery.
        long timeCost = System.currentTimeMillis();
        int errCode = initMdidSdk(cxt);
        timeCost = System.currentTimeMillis() - timeCost;
        // Each synchronous failure code below reports three empty strings; -1, a failed reflective
        // call, is reported as 1008615 is. Any code not listed calls no listener at all.
        if (errCode == 1008612) {
            Log.e(LOG_TAG, "不支持的设备");
            if (listener != null) {
                listener.onDeviceIdsReceived("", "", "");
            }
        } else if (errCode == 1008613) {
            Log.e(LOG_TAG, "加载配置文件出错");
            if (listener != null) {
                listener.onDeviceIdsReceived("", "", "");
            }
        } else if (errCode == 1008611) {
            Log.e(LOG_TAG, "不支持的设备厂商");
            if (listener != null) {
                listener.onDeviceIdsReceived("", "", "");
            }
        } else if (errCode == 1008614) {
            Log.e(LOG_TAG, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            // 结果稍后由 OnSupport 回调返回
        } else if (errCode == 1008615 || errCode == -1) {
            Log.e(LOG_TAG, "反射调用出错");
            if (listener != null) {
                listener.onDeviceIdsReceived("", "", "");
            }
        }
        Log.d(LOG_TAG, "consume time:" + timeCost + "ms");
        Log.d(LOG_TAG, "return value: " + errCode);
    }
}
