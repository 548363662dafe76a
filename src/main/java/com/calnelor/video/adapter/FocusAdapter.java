/*
 * Binds a list of FocusModel rows into item_focus views and forwards two kinds of tap to one
 * optional listener: a tap on the row and a tap on its follow button. The adapter keeps the
 * caller's list reference and reads it on each bind. A caller that changes the models must notify
 * the adapter so rows are bound again. Both taps are debounced through AntiShakeClickUtils. Each
 * passes the holder's position at tap time together with the model captured at bind time.
 */
package com.calnelor.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.video.R;
import com.calnelor.video.model.FocusModel;
import com.calnelor.video.utils.AntiShakeClickUtils;
import com.calnelor.video.utils.GlideUtils;

import java.util.List;

/** Rows of followed users: avatar, nickname and a follow button. */
public class FocusAdapter extends RecyclerView.Adapter<FocusAdapter.FocusHolder> {
    public Context context;
    public List<FocusModel> models;
    public OnItemClickListener onItemClickListener;

    public FocusAdapter(Context context, List<FocusModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return models == null ? 0 : models.size();
    }

    @NonNull
    @Override
    public FocusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FocusHolder(LayoutInflater.from(context).inflate(R.layout.item_focus, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FocusHolder holder, int position) {
        // The constructor stores the caller's list without copying it, so that list must still
        // hold this position when the row is bound.
        final FocusModel model = models.get(position);
        GlideUtils.loadImage(context, holder.avatar, model.avatar, R.mipmap.ic_avatar_default, R.mipmap.ic_avatar_default);
        holder.nickname.setText(model.nick);
        // The selected state and the label both follow model.focus: true shows 已关注 selected, and
        // false shows 关注 unselected.
        holder.focus.setSelected(model.focus);
        holder.focus.setText(model.focus ? "已关注" : "关注");
        // setOnClickListener replaces the listener left by the row this recycled holder showed
        // before, so each bind leaves exactly one row listener.
        AntiShakeClickUtils.setAntiShakeClickListener(holder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so it reflects moves since the bind;
                    // RecyclerView gives -1 (NO_POSITION) for a row that is being removed.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), model);
                }
            }
        });
        AntiShakeClickUtils.setAntiShakeClickListener(holder.focus, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onFocus(holder.getAdapterPosition(), model);
                }
            }
        });
    }

    /**
     * Looks up the three views once per inflated row, so binds need no findViewById.
     */
    public static class FocusHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView nickname;
        public TextView focus;

        public FocusHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            nickname = itemView.findViewById(R.id.tv_nickname);
            focus = itemView.findViewById(R.id.tv_focus);
        }
    }

    /**
     * Neither method changes model.focus, so the listener has to update the model and refresh the
     * row itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, FocusModel model);

        void onFocus(int position, FocusModel model);
    }
}
