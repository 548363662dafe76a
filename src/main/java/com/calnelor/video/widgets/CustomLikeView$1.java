package com.calnelor.video.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

/**
 * End listener that detaches the given image from the like view once its animation finishes.
 */
public class CustomLikeView$1 extends AnimatorListenerAdapter
{
    public final CustomLikeView likeView;
    public final ImageView imageView;

    public CustomLikeView$1(final CustomLikeView likeView, final ImageView imageView) {
        super();
        this.likeView = likeView;
        this.imageView = imageView;
    }
    
    @Override
    public void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        // removeViewInLayout removes the child without requesting a new layout pass.
        likeView.removeViewInLayout(imageView);
    }
}
