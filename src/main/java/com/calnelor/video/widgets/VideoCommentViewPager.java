/*
 * A CustomSlideViewPager that advances one page slideInterval ms after a touch ends, wrapping from
 * the last page to the first. A move gesture cancels the pending advance. Its touch listener only
 * schedules and never consumes events, so normal paging still handles them.
 */
package com.calnelor.video.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VideoCommentViewPager extends CustomSlideViewPager implements View.OnTouchListener {

    /**
     * Delay in milliseconds between the end of a touch and the automatic advance.
     */
    public int slideInterval = 3000;
    public static final int defaultIndex = 0;
    public Runnable bannerRunnable;

    public VideoCommentViewPager(Context context) {
        this(context, null);
    }

    public VideoCommentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Stops a pending advance so that it cannot change the page during a drag.
                removeCallbacks(bannerRunnable);
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (null == bannerRunnable) {
                    // Created once and reused, so later removeCallbacks calls match the same
                    // instance.
                    bannerRunnable = new BannerRunnable();
                }
                postDelayed(bannerRunnable, slideInterval);
                break;
        }

        return false;
    }

    public void setSlideInterval(int slideInterval) {
        this.slideInterval = slideInterval;
    }

    public class BannerRunnable implements Runnable {

        @Override
        public void run() {
            if (getAdapter() == null || getAdapter().getCount() == 0) {
                return;
            }
            // Wraps around: with 3 pages and page 2 showing, (2 + 1) % 3 = 0.
            int nextItem = (getCurrentItem() + 1) % getAdapter().getCount();
            // The one-argument overload jumps without animation.
            setCurrentItem(nextItem);
            removeCallbacks(this);
        }
    }
}
