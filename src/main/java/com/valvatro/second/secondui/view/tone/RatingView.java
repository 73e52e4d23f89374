/*
 * Measures to a wrap size from fixed star and gap sizes in dp, but draws stars scaled to whatever
 * space layout gives, left-aligned and vertically centered; each star is a ten-point path
 * alternating outer and inner radius.
 */
package com.valvatro.second.secondui.view.tone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 店铺星级：一排 5 颗星，前 setChoseNumber 颗是亮的（金色），其余为灰色。只显示，不能点。
 */
public class RatingView extends View {

    private static final int STAR_COUNT = 5;
    private static final int ON_COLOR = Color.parseColor("#FFB400");
    private static final int OFF_COLOR = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int choseNumber;

    public RatingView(Context context) {
        super(context);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChoseNumber(int choseNumber) {
        // Clamped to 0..5, e.g. 7 becomes 5 and -1 becomes 0; redraws at once.
        this.choseNumber = Math.max(0, Math.min(STAR_COUNT, choseNumber));
        invalidate();
    }

    public int getChoseNumber() {
        return choseNumber;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Wanted size is five 14 dp stars with 3 dp gaps plus padding, e.g. at density 2, 5×28 +
        // 4×6 = 164 px wide and 28 px high; resolveSize then honours an exact or at-most parent
        // limit.
        int starSize = (int) (14 * density);
        int gap = (int) (3 * density);
        int width = resolveSize(starSize * STAR_COUNT + gap * (STAR_COUNT - 1)
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float gapRatio = 0.2f;
        // Five stars plus four gaps of 0.2 star take 5.8 star widths, so the size is the smaller
        // of the height and width / 5.8; e.g. 174 px by 40 px gives size 30 and gap 6.
        float size = Math.min(contentHeight, contentWidth / (STAR_COUNT + gapRatio * (STAR_COUNT - 1)));
        float gap = size * gapRatio;
        float top = getPaddingTop() + (contentHeight - size) / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            // Stars with index below choseNumber are lit, so 0 leaves all grey.
            paint.setColor(i < choseNumber ? ON_COLOR : OFF_COLOR);
            drawStar(canvas, left + size / 2f, top + size / 2f, size / 2f);
        }
    }

    private void drawStar(Canvas canvas, float cx, float cy, float outer) {
        // Inner radius is 0.4 of outer; vertices step 36° from -90°, so the first outer point is
        // straight up and even indices are tips.
        float inner = outer * 0.4f;
        path.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        // The path field is reset and reused for every star rather than allocated per draw.
        canvas.drawPath(path, paint);
    }
}
