/*
 * A RecyclerView that pauses Glide image requests while the list is dragged or settling, and
 * resumes them once scrolling stops. The listener is attached once in the constructor, and it
 * passes the outer view's context to Glide.
 */
package com.calnelor.video.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class SJCustomRecyclerView extends RecyclerView {

    public SJCustomRecyclerView(Context context) {
        this(context, null);
    }

    public SJCustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SJCustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    public final void initScrollListener() {
        addOnScrollListener(new OptimizeLoadScrollListener());
    }

    public class OptimizeLoadScrollListener extends OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the three standard scroll states are handled. Pausing defers new loads until
            // the IDLE case resumes them.
            switch (newState) {
                case SCROLL_STATE_IDLE:
                    Glide.with(getContext()).resumeRequests();
                    break;
                case SCROLL_STATE_DRAGGING:
                case SCROLL_STATE_SETTLING:
                    Glide.with(getContext()).pauseRequests();
                    break;
            }
        }
    }
}
