package com.calnelor.video.widgets;

import android.animation.TimeInterpolator;

/**
 * Identity interpolator: output equals input, so progress is linear.
 */
public final class CustomLikeView$2 implements TimeInterpolator
{
    @Override
    public float getInterpolation(final float input) {
        return input;
    }
}
