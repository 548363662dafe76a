// Stand-in for ExoPlayer 2.9 (ui.AspectRatioFrameLayout): the frame that fits the video in.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_ZOOM = 4;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }
}
