/*
 * Lists report reasons in item_report_reason rows and marks the row whose position equals
 * selectIndex as selected. A tap passes the tapped reason and its current position to the
 * callback. The adapter never changes selectIndex itself, so the caller sets it and refreshes the
 * rows.
 */
package com.calnelor.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.video.R;
import com.calnelor.video.callback.OnItemClickCallback;
import com.calnelor.video.model.ReportReasonModel;

import java.util.List;

/** Report reasons, one selectable at a time. */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReasonHolder> {
    public Context context;
    public List<ReportReasonModel> reasons;
    public OnItemClickCallback<ReportReasonModel> onHolderItemClickListener;
    /** The selected row; below 0 when none is. */
    public int selectIndex = -1;

    public ReportAdapter(Context context, List<ReportReasonModel> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return reasons == null ? 0 : reasons.size();
    }

    @NonNull
    @Override
    public ReasonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReasonHolder(LayoutInflater.from(context).inflate(R.layout.item_report_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ReasonHolder holder, int position) {
        final ReportReasonModel model = reasons.get(position);
        holder.reason.setText(model.reason);
        // Only the row at selectIndex is selected; with -1, or with an index past the end, no row
        // is.
        holder.reason.setSelected(position == selectIndex);
        // This is a plain click listener without debouncing, and it replaces the previous one on
        // each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHolderItemClickListener != null) {
                    // This calls click directly, not antiShakeClick, with the position read at tap
                    // time.
                    onHolderItemClickListener.click(model, holder.getAdapterPosition());
                }
            }
        });
    }

    public static class ReasonHolder extends RecyclerView.ViewHolder {
        public TextView reason;

        public ReasonHolder(@NonNull View itemView) {
            super(itemView);
            reason = itemView.findViewById(R.id.tv_reason);
        }
    }
}
