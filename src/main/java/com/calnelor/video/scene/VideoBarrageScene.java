/*
 * Adds each barrage as a single-line TextView to the fl_barrage_content frame and slides it across
 * the frame. The text moves from beyond the frame's right edge to beyond its left edge over
 * CROSS_TIME ms, and is then removed. Rows are handed out in turn through nextRow, so consecutive
 * barrages cycle through ROWS vertical slots spaced 28 dp apart. Only msg, color and fontsize are
 * read here; showTime, type and videoId are not.
 */
package com.calnelor.video.scene;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.transition.Scene;

import com.calnelor.video.R;
import com.calnelor.video.model.BarrageModel;
import com.calnelor.video.utils.DimenUtils;

/** The barrage layer: each barrage crosses the screen from right to left on one of a few rows. */
public class VideoBarrageScene extends Scene {
    public static final int ROWS = 4;
    /**
     * The duration of one crossing in ms; the distance is twice the frame width, so wider frames
     * scroll faster.
     */
    public static final long CROSS_TIME = 6000;

    public final FrameLayout barrageView;
    /**
     * The row for the next barrage; addBarrage keeps it between 0 and ROWS - 1.
     */
    public int nextRow;

    public VideoBarrageScene(ViewGroup sceneRoot, View layout) {
        super(sceneRoot, layout);
        barrageView = layout.findViewById(R.id.fl_barrage_content);
    }

    public static VideoBarrageScene create(ViewGroup sceneRoot, int layoutRes, Context context) {
        // attachToRoot is false, so the layout is added to sceneRoot only when the scene is
        // entered.
        return new VideoBarrageScene(sceneRoot, LayoutInflater.from(context).inflate(layoutRes, sceneRoot, false));
    }

    public void addBarrage(BarrageModel barrage) {
        final TextView text = new TextView(barrageView.getContext());
        text.setText(barrage.msg);
        text.setSingleLine();
        text.setTextColor(Color.WHITE);
        // A null colour keeps the white set just above.
        if (barrage.color != null) {
            try {
                text.setTextColor(Color.parseColor(barrage.color));
            } catch (IllegalArgumentException ignored) {
                // an unknown colour stays white
            }
        }
        // setTextSize takes sp by default; a value of 0 or less keeps the TextView's default size.
        if (barrage.fontsize > 0) {
            text.setTextSize(barrage.fontsize);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // At density 2.0 the rows sit at 0, 56, 112 and 168 px, and the fifth barrage returns to
        // row 0.
        params.topMargin = nextRow * DimenUtils.dp2px(28);
        nextRow = (nextRow + 1) % ROWS;
        barrageView.addView(text, params);
        // The width is read at this moment; if the frame has not been laid out yet it is 0, and
        // the text then stays at the left edge for the whole run.
        int width = barrageView.getWidth();
        // The text starts one frame width right of its place at the left edge and ends one width
        // left of it, so a text no wider than the frame enters and leaves fully out of view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(text, "translationX", width, -width);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(CROSS_TIME);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view on end keeps finished texts from piling up in the frame; a
                // cancelled animation also ends here.
                barrageView.removeView(text);
            }
        });
        animator.start();
    }
}
