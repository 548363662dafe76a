/*
 * A FrameLayout holding static helpers that build linearly timed ObjectAnimators, one for any
 * named float property and one for alpha. It also holds a listener that removes a given ImageView
 * from this layout once its animation ends. A pass-through interpolator is included as well.
 */
package com.calnelor.video.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CustomLikeView extends FrameLayout {


    /**
     * Five values, symmetric about zero.
     */
    public float angles[] = {-30f, -20f, 0f, 20f, 30f};
    public Context context;

    public CustomLikeView(Context context) {
        this(context, null);
    }

    public CustomLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Example: ("scaleX", 0.5, 1, 300, 100) waits 100 ms, then moves linearly over 300 ms. Each
     * call gets its own LinearInterpolator.
     */
    public static ObjectAnimator createAnimator(View view, String propertyName, float from, float to, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Same as createAnimator, with the property fixed to "alpha".
     */
    public static ObjectAnimator createAlphaAnimator(View view, float from, float to, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Non-static, so it can call removeViewInLayout on the enclosing layout.
     */
    public class HeartAnimatorListener extends AnimatorListenerAdapter {
        public final ImageView imageView;

        public HeartAnimatorListener(final ImageView imageView) {
            super();
            this.imageView = imageView;
        }

        @Override
        public void onAnimationEnd(final Animator animator) {
            super.onAnimationEnd(animator);
            // Removes the view without requesting a new layout pass.
            removeViewInLayout(imageView);
        }
    }

    /**
     * Returns its input unchanged, which gives the same timing as a linear interpolator.
     */
    public static final class HeartInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(final float input) {
            return input;
        }
    }
}
