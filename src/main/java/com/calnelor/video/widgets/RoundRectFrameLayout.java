/*
 * Clips a FrameLayout, with its background and children, to a rectangle with rounded top corners
 * and square bottom corners. Radii come from attributes. onMeasure rebuilds the clip path for the
 * measured size, and draw applies it before the normal drawing, so measuring must happen before
 * the first draw.
 */
package com.calnelor.video.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calnelor.video.R;

/**
 * @Description: 圆角FrameLayout
 */
public class RoundRectFrameLayout extends FrameLayout {

    public Path clipPath;
    public float[] radii;
    public RectF roundRect;

    public float leftRadius;
    public float rightRadius;

    public RoundRectFrameLayout(Context context) {
        this(context, null);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without this, a layout with nothing of its own to draw may skip draw(), and the clip
        // would not be applied.
        setWillNotDraw(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectFrameLayout);
        if (typedArray.hasValue(R.styleable.RoundRectFrameLayout_left_radius)) {
            leftRadius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_left_radius, 0);
        }

        if (typedArray.hasValue(R.styleable.RoundRectFrameLayout_right_radius)) {
            rightRadius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_right_radius, 0);
        }

        // Read last, so a shared radius overrides left_radius and right_radius when both are
        // given.
        if (typedArray.hasValue(R.styleable.RoundRectFrameLayout_radius)) {
            leftRadius = rightRadius = typedArray.getDimension(R.styleable.RoundRectFrameLayout_radius, 0);
        }
        typedArray.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (clipPath == null) {
            clipPath = new Path();
        }

        if (roundRect == null) {
            roundRect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        } else {
            roundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

        // Eight values, as x/y pairs for each corner clockwise from top-left. Only the top-left
        // and top-right pairs follow the radii; the bottom pairs stay 0.
        if (radii == null) {
            radii = new float[8];
            radii[0] = radii[1] = leftRadius;
            radii[2] = radii[3] = rightRadius;
            radii[4] = radii[5] = 0;
            radii[6] = radii[7] = 0;
        } else {
            radii[0] = radii[1] = leftRadius;
            radii[2] = radii[3] = rightRadius;
        }

        // Reset drops the previous outline, so the path holds a single rectangle for the new size.
        clipPath.reset();
        clipPath.addRoundRect(roundRect, radii, Path.Direction.CW);
    }

    public void setRadius(int radius) {
        // Relayout rather than a plain invalidate, because the path is rebuilt only in onMeasure.
        leftRadius = rightRadius = radius;
        requestLayout();
    }

}
