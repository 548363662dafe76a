/*
 * Draws a like icon; when selected, the icon grows from half size while a yellow ring and six dots
 * burst outward from the centre. startAnimation runs three ObjectAnimators together, and they call
 * setInnerCircleRadius, setCurrentDrawDotsProgress and setCurrentLikeScale by property name. Each
 * setter stores its value and calls postInvalidate, so onDraw repaints from those fields.
 * onSizeChanged derives the centre, ring and dot geometry from the width and decodes both bitmaps,
 * which onDraw then uses. Whether the selected or normal icon is drawn follows View.isSelected.
 */
package com.calnelor.video.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.calnelor.video.R;
import com.calnelor.video.utils.ScreenUtils;

public class CustomLikeButton extends View {

    /**
     * Half the width and half the height, set in onSizeChanged; the dots are placed around this
     * point.
     */
    public int centerX, centerY;
    /**
     * Ring radius at full progress: half the width, so the full ring reaches the left and right
     * edges.
     */
    public int maxRadius;

    public Paint dotPaint;
    public Paint strokePaint;

    /**
     * Set to 4 in onSizeChanged, in canvas pixels with no dp conversion.
     */
    public float maxDotRadius;  /****小圆最大半径*/
    /**
     * Derived as half the width minus maxDotRadius, so the dots that lie on the horizontal axis
     * end just inside the edge.
     */
    public float maxDotDistance;  /****小圆运动的最大距离*/

    public Bitmap selectedBitmap;
    public Bitmap normalBitmap;

    /**
     * Ring progress from 0 to 1, multiplied by maxRadius in onDraw; a value of 0 hides the ring.
     */
    public float innerCircleRadius = 0;

    //动画相关
    public AnimatorSet animatorSet;
    /**
     * Raw progress from the dots animator; dotDistance and dotRadius are derived from it in the
     * setter.
     */
    public float dotsProgress = 0f;
    /**
     * Defaults to 1, so the selected icon draws at full size until the scale animation runs.
     */
    public float likeScale = 1f;
    public float dotDistance = 0f;
    public float dotRadius = 0f;

    /**
     * Shared across draws and reset before each use, so onDraw allocates no matrix.
     */
    public Matrix matrix = new Matrix();


    /**
     * Maps elapsedTime linearly from the time range onto the value range; example: elapsed 0.15 in
     * 0..0.3 with values 0..80 gives progress 0.5 and result 40. endTime must differ from
     * startTime.
     */
    public static double interpolate(double elapsedTime,
                                      double startTime, double endTime,
                                      double startValue, double endValue) {
        double interpolationProgress = (elapsedTime - startTime) / (endTime - startTime);
        return startValue + interpolationProgress * (endValue - startValue);
    }

    public CustomLikeButton(Context context) {
        this(context, null);
    }

    public CustomLikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Both paints use the same opaque yellow; the ring stroke is 0.5 dp wide.
     */
    public final void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(0xffffe63b);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ScreenUtils.dp2px(getContext(),0.5f));


        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xffffe63b);
    }

    /**
     * Timeline: the icon scales over 0 to 550 ms, the ring over 100 to 750 ms and the dots over
     * 200 to 1050 ms. Each call builds a new AnimatorSet and stores it in the field.
     */
    public void startAnimation() {
        animatorSet = new AnimatorSet();
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

        // The name "innerCircleRadius" resolves to setInnerCircleRadius, which stores the value
        // and invalidates.
        ObjectAnimator circleAnim = ObjectAnimator.ofFloat(this, "innerCircleRadius", 0f, 1f);
        circleAnim.setDuration(650);
        circleAnim.setStartDelay(100);
        circleAnim.setInterpolator(decelerateInterpolator);
        // Setting the radius back to 0 hides the ring, because onDraw draws it only when the
        // radius is above 0.
        circleAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setInnerCircleRadius(0f);
            }
        });

        // The name must match setCurrentDrawDotsProgress, not the field dotsProgress; renaming
        // that setter would stop the dots moving.
        ObjectAnimator dotsAnim = ObjectAnimator.ofFloat(this, "currentDrawDotsProgress", 0f, 1f);
        dotsAnim.setDuration(850);
        dotsAnim.setStartDelay(200);
        dotsAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Starting from 0 makes the selected icon begin at half size, because onDraw maps this
        // value to 0.5 + 0.5 × likeScale.
        ObjectAnimator likeScaleAnim = ObjectAnimator.ofFloat(this, "currentLikeScale", 0f, 1f);
        likeScaleAnim.setDuration(550);
        likeScaleAnim.setStartDelay(0);
        likeScaleAnim.setInterpolator(decelerateInterpolator);


        animatorSet.playTogether(circleAnim, dotsAnim, likeScaleAnim);

        animatorSet.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isSelected()) {
            canvas.save();
            int width = selectedBitmap.getWidth();
            int height = selectedBitmap.getHeight();
            // Maps likeScale 0..1 onto 0.5..1. Example: a 100 px bitmap at likeScale 0 gives scale
            // 0.5 and xOffset 25, so the 50 px result stays centred.
            float scale = 0.5f * likeScale + 0.5f;
            float xOffset = (width * (1f - scale)) / 2;
            float yOffset = (height * (1f - scale)) / 2;
            // Moves to the top-left of the centred, unscaled bitmap, then shifts by the offsets to
            // cover the shrinkage.
            canvas.translate((getWidth() - width) / 2f + xOffset, (getHeight() - height) / 2f + yOffset);
            matrix.reset();
            matrix.postScale(scale, scale);
            canvas.drawBitmap(selectedBitmap, matrix, null);
            canvas.restore();
        }else {
            canvas.save();
            int width = normalBitmap.getWidth();
            int height = normalBitmap.getHeight();
            // The normal icon is drawn centred and unscaled.
            canvas.translate((getWidth() - width) / 2f, (getHeight() - height) / 2f);
            matrix.reset();
            canvas.drawBitmap(normalBitmap, matrix, null);
            canvas.restore();
        }


        /******画圈圈****/
        if (innerCircleRadius > 0) {
            // Example: maxRadius 50 and progress 0.4 give a ring radius of 20.
            float currentRadius = innerCircleRadius * maxRadius;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, currentRadius, strokePaint);
        }

        // Six dots spaced 60 degrees apart are drawn on every frame. Before the dots animation,
        // and again at its end, dotRadius is 0.
        for (int i = 0; i < 6; i++) {
            // Converts degrees to radians; since canvas y grows downward, i = 1 lies below and
            // right of the centre. The int cast truncates.
            int x = (int) (centerX + dotDistance * Math.cos(i * 60 * Math.PI / 180));
            int y = (int) (centerY + dotDistance * Math.sin(i * 60 * Math.PI / 180));
            canvas.drawCircle(x, y, dotRadius, dotPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //画布中心
        centerX = w / 2;
        centerY = h / 2;
        //动画大小
        maxRadius = w / 2;
        //小圆
        maxDotRadius = 4;
        // Example: w = 100 gives a dot travel of 46.
        maxDotDistance = (w / 2f) - maxDotRadius;

        //加载图片
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Both bitmaps are decoded again on every size change with default Options; the selected
        // one then passes through createBitmap with an identity matrix, which keeps its size.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_like_selected, options);
        Matrix matrix = new Matrix();
        selectedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        normalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_video_like_normal, options);

    }

    /**
     * Distance reaches 80% of the maximum by progress 0.3 and the rest by 1. Example: with a
     * maximum of 46, progress 0.15 gives 18.4, 0.3 gives 36.8 and 0.65 gives 41.4.
     */
    public void setCurrentDrawDotsProgress(float currentDrawDotsProgress) {
        this.dotsProgress = currentDrawDotsProgress;

        if (dotsProgress < 0.3f) {
            dotDistance = (float) interpolate(dotsProgress, 0f, 0.3f, 0, maxDotDistance * 0.8f);
        } else {
            dotDistance = (float) interpolate(dotsProgress, 0.3f, 1f, maxDotDistance * 0.8f, maxDotDistance);
        }

        // The radius holds at maxDotRadius until progress 0.7, then shrinks linearly: 0.85 gives 2
        // and 1 gives 0, so the dots vanish at the end.
        if (dotsProgress < 0.7) {
            dotRadius = maxDotRadius;
        } else {
            dotRadius = (float) interpolate(dotsProgress, 0.7f, 1f, maxDotRadius, 0);
        }

        // postInvalidate can be called from any thread, which suits calls coming from animator
        // callbacks.
        postInvalidate();
    }

    public void setCurrentLikeScale(float currentLikeScale) {
        this.likeScale = currentLikeScale;
        postInvalidate();
    }

    public void setInnerCircleRadius(float radius) {
        this.innerCircleRadius = radius;
        postInvalidate();
    }
}
