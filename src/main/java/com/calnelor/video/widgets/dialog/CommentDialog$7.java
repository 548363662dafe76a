package com.calnelor.video.widgets.dialog;

import com.calnelor.video.model.req.ReqReportModel;

/**
 * When a report is chosen, opens ReportDialog with the reasons for this model, then releases the
 * first dialog.
 */
public class CommentDialog$7 implements CommentReportDialog.OnDialogCallback {

    public final ReqReportModel model;
    public final CommentReportDialog commentReportDialog;
    public final CommentDialog commentDialog;

    public CommentDialog$7(CommentDialog dialog, ReqReportModel model, CommentReportDialog reportDialog) {
        commentDialog = dialog;
        this.model = model;
        commentReportDialog = reportDialog;
    }

    @Override
    public void showReportDialog() {
        ReportDialog reportDialog = new ReportDialog(commentDialog.context);
        reportDialog.loadReportReasons(model);
        reportDialog.showDialog();
        commentReportDialog.release();
    }

}
