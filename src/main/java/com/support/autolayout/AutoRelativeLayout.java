/*
 * A RelativeLayout whose three constructors pass their arguments straight to the matching
 * RelativeLayout constructors and add nothing, so it behaves exactly like a RelativeLayout
 * wherever it is inflated or built in code.
 */
package com.support.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout the map views are built on.
 */
public class AutoRelativeLayout extends RelativeLayout {
    public AutoRelativeLayout(Context context) {
        super(context);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
