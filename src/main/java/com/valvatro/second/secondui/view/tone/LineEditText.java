/*
 * Drops the EditText background and, after the normal text drawing, paints one line along the
 * bottom whose thickness and colour follow focus at each draw.
 */
package com.valvatro.second.secondui.view.tone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 底部一条横线的输入框（没有边框）：平时是浅灰色细线，获得焦点时换成蓝色。
 */
public class LineEditText extends AppCompatEditText {

    private static final int NORMAL_COLOR = Color.parseColor("#E2E2E2");
    private static final int FOCUSED_COLOR = Color.parseColor("#00A6FF");

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineEditText(Context context) {
        super(context);
        init();
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackground(null);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        boolean focused = isFocused();
        // 1.5 dp when focused and 0.5 dp otherwise, never under 1 px; e.g. density 3 gives 4.5 px
        // and 1.5 px, density 1 gives 1.5 px and 1 px.
        linePaint.setStrokeWidth(focused ? Math.max(1f, 1.5f * density) : Math.max(1f, density / 2f));
        linePaint.setColor(focused ? FOCUSED_COLOR : NORMAL_COLOR);
        // The canvas in onDraw is offset by scrolling, so adding the scroll keeps the line at the
        // visible bottom; raising it half a stroke keeps the whole stroke inside the view.
        float y = getScrollY() + getHeight() - linePaint.getStrokeWidth() / 2f;
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, linePaint);
    }
}
