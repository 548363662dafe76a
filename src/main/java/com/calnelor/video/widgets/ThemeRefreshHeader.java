/*
 * Draws a SmartRefreshLayout header as two filled circles, 10 dp to the right and left of centre.
 * The right circle's radius in dp comes from indicatorRadius and the left one's from 16 minus it.
 * Dragging shrinks indicatorRadius from 10 toward 6 with the pull percent. Releasing starts an
 * animator that swings it between 10 and 6, and onFinish stops that animator.
 */
package com.calnelor.video.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.calnelor.video.R;
import com.calnelor.video.utils.DimenUtils;

public class ThemeRefreshHeader extends SimpleComponent implements RefreshHeader {

    public Paint paint;

    /**
     * Radius in dp of the right circle; the left circle uses 16 minus this value, so 10 gives
     * circles of 10 and 6.
     */
    public float indicatorRadius = 10F;
    /**
     * The running release animation, or null after onFinish; kept so it can be cancelled before it
     * is replaced or when the refresh ends.
     */
    public ValueAnimator animator;

    public ThemeRefreshHeader(Context context) {
        this(context, null);
    }

    public ThemeRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }


    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (animator != null) {
            animator.cancel();
            // Removing the listeners and dropping the reference stops any further radius updates
            // and redraws from this animator.
            animator.removeAllUpdateListeners();
            animator = null;
        }
        return super.onFinish(layout, success);
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Cancels any earlier animator so that two never drive indicatorRadius at once.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }

        animator = new ValueAnimator();
        animator.setFloatValues(10F, 6F);
        animator.setDuration(300L);
        // REVERSE with a large repeat count makes the radius go from 10 to 6 and back every 600 ms
        // until cancelled.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(536870911);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                indicatorRadius = (Float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        // The percent is clamped to 0..1, so overscroll does not shrink the radius below 6; for
        // example, 0.5 gives 8.
        float temp = Math.min(1f, percent);
        temp = Math.max(0f, temp);
        indicatorRadius = 10f - temp * 4f;
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // Children are drawn first, so the circles sit on top of them.
        super.dispatchDraw(canvas);

        int width = getWidth() / 2 + DimenUtils.dp2px(10);
        int height = getHeight() / 2;
        // Truncated to whole dp before conversion; for example, 7.9 draws as 7 dp, and the left
        // circle as (int) 8.1 = 8 dp.
        int radius = DimenUtils.dp2px((int) indicatorRadius);

        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_7250ff));
        canvas.drawCircle(width, height, radius, paint);

        width = getWidth()/2-DimenUtils.dp2px(10);
        height = getHeight() / 2;
        radius = DimenUtils.dp2px((int) (16 - indicatorRadius));

        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_ff2174));
        canvas.drawCircle(width, height, radius, paint);
    }
}
