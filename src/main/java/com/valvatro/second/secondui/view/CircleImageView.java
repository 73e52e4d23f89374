/*
 * Draws the view's drawable as a center-cropped circle inside the padded content area, with an
 * optional fill behind it and an optional border ring. Every path that changes the image (init and
 * the four setImage overrides) runs updateBitmap. That turns the drawable into a bitmap, wraps it
 * in a clamped BitmapShader and recomputes the shader matrix; onSizeChanged recomputes only the
 * matrix. onDraw never draws the drawable itself. It paints a circle filled through the shader, so
 * shaderMatrix decides which part of the image lands in the circle.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形图片：把图片按 centerCrop 的方式缩放后裁成圆形画出，可以加一圈描边（默认没有）。
 * 任何 Drawable（包括 Glide 给的）都会先画成位图再裁圆。
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF drawableRect = new RectF();

    /**
     * bitmap and shader are null together when there is no drawable or the conversion fails;
     * onDraw then skips the image circle.
     */
    private Bitmap bitmap;
    private BitmapShader shader;
    private int borderWidth = 0;
    private int borderColor = Color.WHITE;
    private int fillColor = Color.TRANSPARENT;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        updateBitmap();
    }

    public void setBorderWidth(int borderWidth) {
        // Negative widths are clamped to 0, which turns the border off in onDraw.
        this.borderWidth = Math.max(0, borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShaderMatrix();
    }

    private void updateBitmap() {
        if (bitmapPaint == null) {
            // ImageView's constructor sets an android:src before these fields exist; init() takes it up.
            return;
        }
        bitmap = toBitmap(getDrawable());
        // CLAMP repeats the edge pixels outside the bitmap; the center-crop scale below keeps the
        // circle inside the scaled image.
        shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);
        updateShaderMatrix();
        invalidate();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable that already holds a bitmap is used directly, without drawing it again.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // A ColorDrawable, or a drawable with no intrinsic size, is rendered into a 2×2
            // bitmap, which the shader matrix then stretches over the whole circle.
            if (drawable instanceof ColorDrawable || w <= 0 || h <= 0) {
                w = 2;
                h = 2;
            }
            Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return result;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * centerCrop：图片短边铺满内容区，居中。
     */
    private void updateShaderMatrix() {
        // Before the first layout the size is 0 and this returns early; onSizeChanged calls it
        // again once the size is known.
        if (bitmap == null || shader == null) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        // The image goes into the largest centered square of the content area. For example,
        // content 200×100 gives side 100, and the square runs from paddingLeft+50 to
        // paddingLeft+150.
        float side = Math.min(contentWidth, contentHeight);
        drawableRect.set(getPaddingLeft() + (contentWidth - side) / 2f, getPaddingTop() + (contentHeight - side) / 2f,
                getPaddingLeft() + (contentWidth + side) / 2f, getPaddingTop() + (contentHeight + side) / 2f);
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float scale;
        float dx = 0;
        float dy = 0;
        // This cross-multiplied test is bitmap aspect > square aspect without division. For
        // example, a 400×200 bitmap in a 100×100 square passes: scale = 100/200 = 0.5, the scaled
        // width is 200, and dx = (100−200)/2 = −50, so the middle half of the image shows.
        // Otherwise the width fills and dy centers vertically.
        if (bw * drawableRect.height() > drawableRect.width() * bh) {
            scale = drawableRect.height() / bh;
            dx = (drawableRect.width() - bw * scale) * 0.5f;
        } else {
            scale = drawableRect.width() / bw;
            dy = (drawableRect.height() - bh * scale) * 0.5f;
        }
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        // The scale is applied first, then the shift, so dx/dy are in scaled pixels and the result
        // is placed at the square's corner in view coordinates.
        shaderMatrix.postTranslate(dx + drawableRect.left, dy + drawableRect.top);
        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        // The radius comes from the shorter side, matching the square in updateShaderMatrix.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        // The fill is painted first, so it shows through transparent image pixels.
        if (fillColor != Color.TRANSPARENT) {
            fillPaint.setColor(fillColor);
            canvas.drawCircle(cx, cy, radius, fillPaint);
        }
        if (shader != null) {
            // The image circle is shrunk by the border width so the ring does not cover it. With
            // radius 50 and border 4, the image radius is 46 and the stroke is centered at 48,
            // covering 46–50.
            canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
