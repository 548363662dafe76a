package com.calnelor.video.utils;

import android.widget.Toast;

/** Short toasts in the module's context; all three names show the same. */
public class ToastUtils {
    public static void show(String message) {
        Toast.makeText(BaseAppUtils.appContext, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showShort(String message) {
        show(message);
    }
}
