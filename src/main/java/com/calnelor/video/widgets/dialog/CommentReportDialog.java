/*
 * Shows a small dialog with one report entry; tapping it hands control to the caller through the
 * OnDialogCallback it implements. Inflation and view binding happen in the base class constructor.
 */
package com.calnelor.video.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calnelor.video.R;
import com.calnelor.video.utils.AntiShakeClickUtils;

public class CommentReportDialog extends SJBaseDialog{
    public TextView reportView;
    public OnDialogCallback callback;

    public CommentReportDialog(Context context) {
        super(context);
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.dialog_comment_report;
    }

    @Override
    public void initViews() {
        reportView = contentView.findViewById(R.id.tv_report);
        AntiShakeClickUtils.setAntiShakeClickListener(reportView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback is public and assigned after construction, so a tap before it is set
                // does nothing.
                if(callback != null){
                    callback.showReportDialog();
                }
            }
        });
    }

    public interface OnDialogCallback {
        void showReportDialog();
    }
}
