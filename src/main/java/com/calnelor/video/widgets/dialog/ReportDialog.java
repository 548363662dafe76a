/*
 * Report dialog for a video or a comment. loadReportReasons stores the request, sets the title
 * from its type and fetches the reasons into the list the adapter displays. Tapping a row records
 * its position in the adapter's selectIndex. The confirm button copies that reason's id into the
 * stored request, submits it, and closes the dialog only on success. initViews builds the views
 * and adapter during construction, so loadReportReasons can be called any time after the
 * constructor returns.
 */
package com.calnelor.video.widgets.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.video.R;
import com.calnelor.video.adapter.ReportAdapter;
import com.calnelor.video.callback.OnItemClickCallback;
import com.calnelor.video.http.HttpResultSubscriber;
import com.calnelor.video.http.client.CommitReportClient;
import com.calnelor.video.http.client.GetReportReasonListClient;
import com.calnelor.video.model.ReportReasonModel;
import com.calnelor.video.model.req.ReqReportModel;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportDialog extends SJBaseDialog {
    public TextView titleView;
    public RecyclerView recyclerView;
    public TextView sureView;
    public ReportAdapter adapter;
    public List<ReportReasonModel> reasons;
    public ReqReportModel request;

    public ReportDialog(Context context) {
        super(context);
    }

    public void loadReportReasons(ReqReportModel request) {
        if (request == null) return;

        this.request = request;

        String title = "举报";
        // A type of exactly "video" selects the video title; any other type, null included, gets
        // the comment title.
        titleView.setText("video".equals(request.type) ? "视频" + title : "评论" + title);
        new GetReportReasonListClient(request.type).getNetFlowable()
                .subscribe(new HttpResultSubscriber<List<ReportReasonModel>>() {
            @Override
            public void onSuccess(List<ReportReasonModel> resModel, long localTime) {
                if (resModel != null) {
                    // The list is cleared and refilled in place because the adapter holds this
                    // same list instance; a null response keeps the current reasons.
                    reasons.clear();
                    reasons.addAll(resModel);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, Throwable e) {
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_report;
    }

    @Override
    public void initViews() {
        titleView = contentView.findViewById(R.id.tv_title);
        recyclerView = contentView.findViewById(R.id.rv_report);
        sureView = contentView.findViewById(R.id.tv_sure);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        reasons = new ArrayList<>();
        adapter = new ReportAdapter(context, reasons);
        recyclerView.setAdapter(adapter);
        adapter.onHolderItemClickListener = new OnItemClickCallback<ReportReasonModel>() {
            @Override
            public void click(ReportReasonModel reportModel, int position) {
                // Selection lives only in the adapter; a full refresh lets both the old and new
                // rows redraw.
                adapter.selectIndex = position;
                adapter.notifyDataSetChanged();
            }
        };

        AntiShakeClickUtils.setAntiShakeClickListener(sureView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs a prior loadReportReasons call and a selected row in range;
                // e.g. with 3 reasons, a selectIndex of 3 or -1 sends nothing.
                if (request == null || reasons == null || reasons.isEmpty()) return;
                int index = adapter.selectIndex;
                if (index < 0 || index >= reasons.size()) return;

                request.reasonId = reasons.get(adapter.selectIndex).reasonId;
                new CommitReportClient(request).getNetFlowable()
                        .subscribe(new HttpResultSubscriber<Void>() {
                            @Override
                            public void onSuccess(Void resModel, long localTime) {
                                ToastUtils.show("反馈成功");
                                // release unregisters from RxBus and dismisses; on failure the
                                // dialog stays open for another try.
                                release();
                            }

                            @Override
                            public void onFailure(int code, Throwable e) {
                                ToastUtils.show(e.getMessage());
                            }
                        });
            }
        });
    }
}
