/*
 * Draws the image through a BitmapShader clipped to a rectangle whose four corners have separate
 * radii, then strokes the same outline as a border when borderWidth is positive. Attributes fill
 * the radius, border and ratio fields once at construction. onDraw rebuilds the shader and its
 * matrix only when the drawable object changes, caching them in lastDrawable and bitmapPaint, but
 * rebuilds the outline path on every draw. With no border and all radii zero, the stock ImageView
 * drawing is used instead. A non-zero roundRatio makes onMeasure derive the height from the
 * measured width.
 */
package com.calnelor.video.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.calnelor.video.R;

public class CustomRoundImageView extends AppCompatImageView {
    /**
     * Border thickness in pixels; 0 turns off the stroke and, together with zero radii, turns off
     * the custom drawing.
     */
    public float borderWidth = 0;
    public int borderColor = 0xffffffff;

    /**
     * Corner radii in pixels, read from dimension attributes; each one sets the size of one arc of
     * the outline path built in onDraw.
     */
    public float leftTopRadius = 0;
    public float leftBottomRadius = 0;
    public float rightTopRadius = 0;
    public float rightBottomRadius = 0;

    /**
     * Paints the clipped image through the cached shader; its shader is replaced only when the
     * drawable changes.
     */
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint();
    /**
     * Identity of the drawable that built the current shader; comparing by reference decides
     * whether onDraw must rebuild it.
     */
    public Drawable lastDrawable;

    public RectF arcRect = new RectF();
    /**
     * Width divided by height; 0 leaves measuring to the superclass.
     */
    public float roundRatio = 0f;

    /**
     * Maps bitmap pixels into the view as identity, FIT_XY stretching or centre-crop, each offset
     * by the border width.
     */
    public Matrix shaderMatrix = new Matrix();

    public CustomRoundImageView(Context context) {
        this(context, null);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Reads styled attributes with defaults of white, zero sizes and zero ratio, then recycles the
     * TypedArray, which must not be read after that.
     */
    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomRoundImageView, defStyleAttr, 0);
        borderColor = typedArray.getColor(R.styleable.CustomRoundImageView_borderColor, Color.WHITE);
        borderWidth = typedArray.getDimension(R.styleable.CustomRoundImageView_borderWidth, 0f);
        leftTopRadius = typedArray.getDimension(R.styleable.CustomRoundImageView_leftTopRadius, 0f);
        leftBottomRadius = typedArray.getDimension(R.styleable.CustomRoundImageView_leftBottomRadius, 0f);
        rightTopRadius = typedArray.getDimension(R.styleable.CustomRoundImageView_rightTopRadius, 0f);
        rightBottomRadius = typedArray.getDimension(R.styleable.CustomRoundImageView_rightBottomRadius, 0f);
        roundRatio = typedArray.getFloat(R.styleable.CustomRoundImageView_roundRatio, 0);

        // Only fixed stroke settings are made here; colour and width are set on each draw so that
        // the setters take effect.
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        // Fast path: without a border or rounded corners the superclass draws with its normal
        // scale-type handling, and no shader is built.
        if (borderWidth == 0 && leftTopRadius == 0 && leftBottomRadius == 0
                && rightTopRadius == 0 && rightBottomRadius == 0) {
            super.onDraw(canvas);
            return;
        }

        borderPaint.setColor(borderColor);
        // The stroke is centred on the outline and its outer half falls outside the view, so it is
        // twice the border width.
        borderPaint.setStrokeWidth(borderWidth * 2);

        // Reference comparison: the bitmap and matrix are recomputed only for a new drawable
        // object, not on every frame.
        if (lastDrawable != getDrawable()) {
            lastDrawable = getDrawable();
            Bitmap bitmap;
            // A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into
            // a new bitmap at its intrinsic size.
            if (lastDrawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) lastDrawable).getBitmap();
            } else {
                // Translucent drawables need an alpha channel, so they get ARGB_8888; opaque ones
                // use the 16-bit RGB_565.
                Bitmap.Config config = lastDrawable.getOpacity() != PixelFormat.OPAQUE ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                if (lastDrawable instanceof ColorDrawable || lastDrawable.getIntrinsicWidth() <= 0
                        || lastDrawable.getIntrinsicHeight() <= 0) {
                    // A ColorDrawable, like a shape without a size, reports no intrinsic size. A
                    // 2x2 bitmap of it is enough because CLAMP stretches it over the whole path.
                    bitmap = Bitmap.createBitmap(2, 2, config);
                } else {
                    // Other drawables have a positive intrinsic width and height here, which
                    // createBitmap needs.
                    bitmap = Bitmap.createBitmap(lastDrawable.getIntrinsicWidth(),
                            lastDrawable.getIntrinsicHeight(), config);
                }
                Canvas bitmapCanvas = new Canvas(bitmap);
                lastDrawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
                lastDrawable.draw(bitmapCanvas);
            }

            BitmapShader bitmapShader = new BitmapShader(bitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Area inside the border on both sides, truncated to int; for example, a 120 px wide
            // view with a 10 px border gives 100.
            int innerWidth = (int) (getWidth() - borderWidth * 2);
            int innerHeight = (int) (getHeight() - borderWidth * 2);
            // sizeEquals is true only when the bitmap already matches the inner area in both
            // dimensions. In that case the matrix is left as identity.
            boolean sizeEquals = !(bitmapWidth >= 0 && innerWidth != bitmapWidth
                    || bitmapHeight >= 0 && innerHeight != bitmapHeight);

            float scale;
            float dx = 0, dy = 0;

            // Both axis ratios are computed, and max gives centre-crop: the bitmap covers the
            // inner area and overflows on one axis. For a 200x100 bitmap in a 100x100 area, hScale
            // is 0.5, vScale is 1.0 and scale is 1.0.
            float hScale = (innerWidth) / (float) bitmapWidth;
            float vScale = (innerHeight) / (float) bitmapHeight;
            scale = Math.max(hScale, vScale);

            if (bitmapWidth > 0 && bitmapHeight > 0) {
                lastDrawable.setBounds(0, 0, bitmapWidth, bitmapHeight);

                if (sizeEquals) {
                    shaderMatrix.reset();
                } else if (getScaleType() == ScaleType.FIT_XY) {
                    if (shaderMatrix != null) {
                        shaderMatrix.setScale(hScale, vScale);
                        shaderMatrix.postTranslate(borderWidth, borderWidth);
                    }
                } else {
                    // The cross-multiplied aspect comparison avoids float division; a bitmap wider
                    // than the target overflows horizontally and is centred by dx. For 200x100
                    // into 100x100, 200*100 > 100*100, so dx = (100 - 200) * 0.5 = -50 and dy
                    // stays 0.
                    if (bitmapWidth * innerHeight > innerWidth * bitmapHeight) {
                        dx = (innerWidth - bitmapWidth * scale) * 0.5f;
                    } else {
                        dy = (innerHeight - bitmapHeight * scale) * 0.5f;
                    }
                    if (shaderMatrix != null) {
                        shaderMatrix.setScale(scale, scale);
                        // Scales first, then shifts by the centring offset plus the border width
                        // so that the image starts inside the border.
                        shaderMatrix.postTranslate(dx + borderWidth, dy + borderWidth);
                    }
                }
            } else {
                // Reached when the bitmap reports no positive size; the shader then samples with
                // an identity matrix.
                lastDrawable.setBounds(0, 0, innerWidth, innerHeight);
                shaderMatrix.reset();
            }
            bitmapShader.setLocalMatrix(shaderMatrix);

            bitmapPaint.setShader(bitmapShader);
        }

        // The outline is rebuilt on each draw from the current size and radii, going clockwise:
        // top-left arc, top edge, top-right arc, right edge, bottom-right arc, bottom edge,
        // bottom-left arc, then close back along the left edge.
        Path path = new Path();
        path.moveTo(0, leftTopRadius);
        arcRect.set(0, 0, leftTopRadius * 2, leftTopRadius * 2);
        // arcTo joins the current point to the arc start with a line, then sweeps 90 degrees
        // clockwise from 180 (left) to 270 (top).
        path.arcTo(arcRect, 180, 90);

        path.lineTo(getWidth() - rightTopRadius, 0);
        arcRect.set(getWidth() - rightTopRadius * 2, 0,
                getWidth(), rightTopRadius * 2);
        path.arcTo(arcRect, 270, 90);

        path.lineTo(getWidth(), getHeight() - rightBottomRadius * 2);
        arcRect.set(getWidth() - rightBottomRadius * 2,
                getHeight() - rightBottomRadius * 2,
                getWidth(), getHeight());
        path.arcTo(arcRect, 0, 90);


        path.lineTo(leftBottomRadius, getHeight());
        arcRect.set(0, getHeight() - leftBottomRadius * 2,
                leftBottomRadius * 2, getHeight());
        path.arcTo(arcRect, 90, 90);
        path.close();

        // The image is drawn first and the stroke over it, so the stroke's inner half, borderWidth
        // wide, covers the band the shader matrix left for the border.
        canvas.drawPath(path, bitmapPaint);
        if (borderWidth > 0) {
            canvas.drawPath(path, borderPaint);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: for example, width 300 with ratio 1.5 measures 300x200, and
        // the int cast truncates the height.
        if (roundRatio != 0f) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int measureWidth = widthSize;
            //通过宽高比例属性，计算View的高度
            int measureHeight = (int) (widthSize / roundRatio);
            setMeasuredDimension(measureWidth, measureHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A colour change needs only a redraw, since the colour is applied to borderPaint in onDraw.
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /**
     * The ratio drives measurement, so a relayout is requested rather than just a redraw.
     */
    public void setRatio(float ratio) {
        this.roundRatio = ratio;
        requestLayout();
    }
}
