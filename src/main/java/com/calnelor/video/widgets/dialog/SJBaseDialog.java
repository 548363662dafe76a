/*
 * Base for the app's centred dialogs: the constructor inflates the subclass layout, lets the
 * subclass bind its views and wraps them in an AlertDialog. showDialog subscribes to
 * CloseDialogEvent on RxBus so a posted event dismisses it, then shows it and narrows its width;
 * release unsubscribes and dismisses.
 */
package com.calnelor.video.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calnelor.video.R;
import com.calnelor.video.model.event.CloseDialogEvent;
import com.calnelor.video.utils.DimenUtils;
import com.calnelor.video.utils.RxBus;
import com.calnelor.video.utils.ScreenUtils;

import io.reactivex.functions.Consumer;

public abstract class SJBaseDialog {
    public Context context;
    public Consumer<CloseDialogEvent> closeListener;
    public AlertDialog dialog;
    public View contentView;

    public SJBaseDialog(Context context) {
        this.context = context;
        createDialog();
    }

    public abstract int getLayoutId();
    public abstract void initViews();

    public void release() {
        RxBus.getInstance().unregister(this);
        if (closeListener != null) {
            closeListener = null;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void createDialog() {
        // getLayoutId and initViews run from the superclass constructor, before subclass field
        // initializers, so a subclass field given an initializer would overwrite what initViews
        // assigned.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        initViews();
        dialog = new AlertDialog.Builder(context, R.style.SJAlertDialogStyle).setView(contentView)
                .create();
    }
    
    public void showDialog() {
        closeListener = new Consumer<CloseDialogEvent>() {
            @Override
            public void accept(CloseDialogEvent closeDialogEvent) throws Exception {
                // The event only dismisses; the RxBus registration stays until release.
                dismissDialog();
            }

            private void dismissDialog() throws Exception {
                dialog.dismiss();
            }
        };

        RxBus.getInstance().register(this, CloseDialogEvent.class, closeListener);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is the screen width less 80 dp, leaving 40 dp on each side.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - DimenUtils.dp2px(80);
            window.setAttributes(layoutParams);
        }
    }
}
