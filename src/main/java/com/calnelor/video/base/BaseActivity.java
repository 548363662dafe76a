/*
 * Base activity that sets the status bar colour when created and keeps the shared activity list in
 * ActivityQueueManager up to date. On creation it pushes itself to the head of the list; on
 * destruction it hides the soft keyboard if a view has focus, then removes itself. The status bar
 * is painted directly on API 23 and above, or through a tint view on API 19 to 22. A reflective
 * helper sets or clears a vendor-specific dark status bar flag.
 */
package com.calnelor.video.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.calnelor.video.R;
import com.calnelor.video.utils.SystemBarTintManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends RxAppCompatActivity {

    /**
     * Read in onCreate after super.onCreate, so a subclass must set it to false before then, for
     * example in a field initialiser, to get the opaque system bar colour.
     */
    public boolean transparentStatusBar = true;

    /**
     * 自定义设置状态栏颜色
     *
     * @param color 需要修改的状态栏颜色值
     */
    public void setStatusBarColor(int color) {
        // 4.4以下版本设置失败
        int version = Build.VERSION.SDK_INT;
        // From API 23 the window draws its own status bar background with the resolved colour and
        // requests dark status bar text over a full-screen layout.
        if (version >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(color));
            //修改状态栏文字颜色(仅支持Android6.0以上支持状态栏字体颜色变化)
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            // On API 19 to 22 the bar is made translucent and a tint view is coloured instead. The
            // tint view is only touched when it is available, and the final setBackgroundColor
            // replaces the background resource set just before it.
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            if (tintManager.statusBarAvailable) {
                tintManager.statusBarTintView.setVisibility(View.VISIBLE);
            }
            // set a custom tint resource for status bar
            if (tintManager.statusBarAvailable) {
                tintManager.statusBarTintView.setBackgroundResource(color);
            }
            // set a custom tint color for status bar
            if (tintManager.statusBarAvailable) {
                tintManager.statusBarTintView.setBackgroundColor(getResources().getColor(color));
            }
        }

        // 小米状态栏兼容 darkMode 恢复颜色
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            // On devices from the manufacturer matched here, the vendor dark-text flag is cleared
            // after the colour is applied.
            setMiuiStatusBarDarkMode(getWindow(), false);
        }
        if (version >= Build.VERSION_CODES.M) {
            // Overrides the flags set above. A transparent bar drops the light status bar flag and
            // keeps a stable full-screen layout; any other colour keeps dark text.
            if (color == R.color.transparent) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏颜色
        if (!transparentStatusBar) {
            setStatusBarColor(R.color.lib_system_bar_color);
        } else {
            setStatusBarColor(R.color.transparent);
        }
        // 入栈
        ActivityQueueManager manager = ActivityQueueManager.getInstance();
        // LinkedList.push and addFirst both insert at the head, so either branch leaves this
        // activity at index 0.
        if (Build.VERSION.SDK_INT > 8) {
            manager.activities.push(this);
        } else {
            manager.activities.addFirst(this);
        }
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden only when the window is not already set to hide it and some view
        // still holds focus, since the focused view supplies the window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN &&
                getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // 出栈
        ActivityQueueManager manager = ActivityQueueManager.getInstance();
        // Removed before super.onDestroy so the list never holds a destroyed activity.
        if (manager.activities.contains(this)) {
            manager.activities.remove(this);
        }
        super.onDestroy();
    }

    /**
     * Returns true only when the vendor LayoutParams class, its flag field and the window's
     * setExtraFlags method are all found and invoked. Any exception, or a null window, leaves the
     * result false.
     */
    public static boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    // Passing 0 as the value with the flag as the mask clears only that bit.
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

}
