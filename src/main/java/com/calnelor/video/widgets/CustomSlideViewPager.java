/*
 * A ViewPager whose swipe handling can be switched off through slideEnabled, and whose
 * one-argument setCurrentItem jumps to a page without animation.
 */
package com.calnelor.video.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomSlideViewPager extends ViewPager {

    /**
     * When false, touch interception, touch handling and horizontal scroll checks all return
     * false, so swiping does nothing.
     */
    public boolean slideEnabled = true;

    public CustomSlideViewPager(Context context) {
        super(context);
    }

    public CustomSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Passes smoothScroll false to the two-argument overload, so page changes made through
        // this call are instant.
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return slideEnabled && super.canScrollHorizontally(direction);
    }

    public void setSlideEnable(boolean enable) {
        this.slideEnabled = enable;
    }
}
