package com.obvivex.comlib;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.renvanex.sgs.SdkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Helpers shared by the social SDK wrappers. sContext must be set to the game activity before they
 * are used.
 */
public class CommUtils {
    public static Activity sContext;

    public static String getMetaData(String key) {
        try {
            ApplicationInfo info = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void showTips(final String tips) {
        sContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Hands the result to the game on the engine's thread, as the other bridge results go.
    public static void onExcuteResult(final String result) {
        ((Cocos2dxActivity) sContext).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                SdkHelper.onExcuteResult(result);
            }
        });
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth) {
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
