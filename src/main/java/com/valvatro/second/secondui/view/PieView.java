/*
 * Draws a pie chart of PieEntry values, with a leader line and "label percent" text beside each
 * slice. setColors and setData copy their lists and redraw. onDraw sums the non-negative values,
 * sweeps each slice clockwise from twelve o'clock in proportion to its share, and passes the
 * slice's middle angle to drawLabel. Colours come from the supplied list by index, wrapping
 * around, or from a built-in palette when none were given.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvatro.second.secondui.bean.PieEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 饼图：每一项按数值占比画一块扇形，颜色依次取 setColors 给的颜色（不够时循环使用），
 * 每块扇形外面用一条折线引出"名称 百分比"。先设颜色再设数据。
 */
public class PieView extends View {

    private static final int[] DEFAULT_COLORS = {
            0xFFEBBF03, 0xFFFF4D4D, 0xFF8D5FF5, 0xFF41D230, 0xFF4FAAFF};

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * Both lists are filled by the setters with addAll, so later changes to the caller's lists do
     * not reach the view until a setter is called again.
     */
    private final List<PieEntry> data = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public PieView(Context context) {
        super(context);
        init();
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        slicePaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.parseColor("#666666"));
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors.clear();
        if (colors != null) {
            this.colors.addAll(colors);
        }
        invalidate();
    }

    public void setData(ArrayList<PieEntry> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        invalidate();
    }

    private int colorAt(int index) {
        if (!colors.isEmpty()) {
            // The index wraps by modulo; with three colours, slice 4 gets colour 1.
            return colors.get(index % colors.size());
        }
        return DEFAULT_COLORS[index % DEFAULT_COLORS.length];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrap-content or unspecified sizes default to 200 dp; an exact size, or a smaller AT_MOST
        // limit, takes precedence through resolveSize.
        int defaultSize = (int) (200 * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieEntry entry : data) {
            // Negative values count as zero, both in the total and in each slice's sweep.
            total += Math.max(0, entry.getValue());
        }
        // With no data or only zero values, nothing is drawn, which also keeps the divisions below
        // from dividing by zero.
        if (total <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // 给外面的标签留出地方
        float radius = Math.min(getWidth(), getHeight()) / 2f - 36 * density;
        // If the view is too small for the label margin, the pie falls back to filling the smaller
        // dimension.
        if (radius <= 0) {
            radius = Math.min(getWidth(), getHeight()) / 2f;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // -90 degrees is twelve o'clock, and positive sweeps run clockwise on the canvas. Values 1
        // and 3 give a total of 4: the first slice sweeps 90 degrees from -90 to 0 with its label
        // at -45, and the second sweeps 270 degrees from 0.
        float start = -90;
        for (int i = 0; i < data.size(); i++) {
            PieEntry entry = data.get(i);
            float value = Math.max(0, entry.getValue());
            float sweep = value / total * 360f;
            slicePaint.setColor(colorAt(i));
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            drawLabel(canvas, cx, cy, radius, start + sweep / 2f, entry.getLabel(), value / total, colorAt(i), density);
            start += sweep;
        }
    }

    private void drawLabel(Canvas canvas, float cx, float cy, float radius, float angle, String label,
                           float ratio, int color, float density) {
        // The leader line starts on the rim at the slice's middle angle, runs 12 dp outward, then
        // 10 dp horizontally toward the side the angle points to.
        double rad = Math.toRadians(angle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float x1 = cx + radius * cos;
        float y1 = cy + radius * sin;
        float x2 = cx + (radius + 12 * density) * cos;
        float y2 = cy + (radius + 12 * density) * sin;
        // cos >= 0 means the right half, where text starts after the line's end; on the left half
        // the text ends before it.
        boolean right = cos >= 0;
        float x3 = x2 + (right ? 10 : -10) * density;
        linePaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, linePaint);
        canvas.drawLine(x2, y2, x3, y2, linePaint);
        // The percentage is rounded to a whole number, e.g. a ratio of 0.25 gives "25%".
        String text = (label == null ? "" : label) + " " + String.format(Locale.getDefault(), "%.0f%%", ratio * 100);
        float textWidth = textPaint.measureText(text);
        float tx = right ? x3 + 2 * density : x3 - 2 * density - textWidth;
        // Clamping keeps the text's start position within the view's width.
        tx = Math.max(0, Math.min(tx, getWidth() - textWidth));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the text vertically on the horizontal
        // leader line.
        canvas.drawText(text, tx, y2 - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
