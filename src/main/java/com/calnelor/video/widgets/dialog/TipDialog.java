/*
 * Tip dialog with one confirm button that releases it, shown narrower than the base dialog.
 */
package com.calnelor.video.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calnelor.video.R;
import com.calnelor.video.utils.DimenUtils;
import com.calnelor.video.utils.ScreenUtils;

public class TipDialog extends SJBaseDialog {
    public TextView sureView;

    public TipDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_tips;
    }

    @Override
    public void initViews() {
        sureView = contentView.findViewById(R.id.tv_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // release also drops the RxBus close subscription made in showDialog.
                release();
            }
        });
    }

    @Override
    public void showDialog() {
        super.showDialog();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Runs after the base class has set its width, so this 106 dp margin replaces the base
            // 80 dp one.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - DimenUtils.dp2px(106);
            window.setAttributes(layoutParams);
        }
    }
}
