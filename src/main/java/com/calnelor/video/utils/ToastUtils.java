package com.calnelor.video.utils;

import android.widget.Toast;

/** Short toasts in the module's context. */
public class ToastUtils {
    public static void show(String message) {
        Toast.makeText(BaseAppUtils.appContext, message, Toast.LENGTH_SHORT).show();
    }
}
