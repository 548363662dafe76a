/*
 * ViewHolder with a SparseArrayCompat of views that callers can fill, keyed by int, for reuse.
 */
package com.calnelor.video.base;

import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

public class BaseVh extends RecyclerView.ViewHolder {
    public SparseArrayCompat<View> views = new SparseArrayCompat<>();

    public BaseVh(View itemView) {
        super(itemView);
    }

}
