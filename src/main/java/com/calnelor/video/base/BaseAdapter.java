/*
 * Generic RecyclerView adapter that inflates one layout for every item into a BaseVh and attaches
 * an item click listener on each bind. The useAntiShake flag decides whether clicks go through
 * AntiShakeClickUtils to antiShakeClick or through a plain listener to click. itemClickCallback is
 * read at click time.
 */
package com.calnelor.video.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.video.callback.OnItemClickCallback;
import com.calnelor.video.utils.AntiShakeClickUtils;

import java.util.List;

public class BaseAdapter<T> extends RecyclerView.Adapter {
    public Context context;
    public int layoutId;
    public List<T> items;
    public OnItemClickCallback itemClickCallback;
    public boolean useAntiShake = false;

    public BaseAdapter(Context context, int layoutId, List<T> items) {
        // Defaults to plain click listeners.
        this(context, layoutId, items, false);

    }

    public BaseAdapter(Context context, int layoutId, List<T> items, boolean useAntiShake) {

        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.useAntiShake = useAntiShake;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder builds a BaseVh for every view type.
        bindHolder((BaseVh) holder);
    }

    public BaseVh createHolder(ViewGroup parent) {
        return new BaseVh(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public void bindHolder(BaseVh holder) {
        // Uses the holder's adapter position, so the item and position are those current at bind
        // time and are captured by the click listener.
        setItemClickListener(holder, holder.getAdapterPosition(), items.get(holder.getAdapterPosition()));
    }

    public void setItemClickListener(BaseVh holder, final int position, final T item) {
        if (useAntiShake) {
            // The anti-shake path passes the view, position and item, while the plain path passes
            // item then position; implementations of OnItemClickCallback must match each order.
            AntiShakeClickUtils.setAntiShakeClickListener(holder.itemView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickCallback != null) {
                        itemClickCallback.antiShakeClick(v, position, item);
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickCallback != null) {
                        itemClickCallback.click(item, position);
                    }
                }
            });
        }
    }
}
