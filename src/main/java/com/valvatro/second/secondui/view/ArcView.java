/*
 * Custom View that draws a ring chart with a legend to its right. Data enters through an
 * ArcViewAdapter subclass: its setData maps each item to a value and a label, then hands both
 * lists to setValues, which replaces the stored lists and redraws. Each onDraw pass rebuilds the
 * visible slices. Negative values count as 0, the first maxNum-1 items are kept, and any remaining
 * items are folded into one "其他" slice. Arcs start at the top and sweep clockwise in proportion to
 * their value, and nothing is drawn when the total is 0.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 环形统计图：每一项按数值占比画一段圆弧，右边是图例（色块、名称、百分比）。
 * 数据通过内部类 ArcViewAdapter 交进来：子类说明每项的数值和名称，setData 后重画。
 * setMaxNum 限定最多画几项，多出来的合并成"其他"。
 */
public class ArcView extends View {

    /**
     * Colors for slices and legend dots, chosen by slice index; with nine entries, slice 9 reuses
     * the first color.
     */
    private static final int[] COLORS = {
            0xFFEBBF03, 0xFFFF4D4D, 0xFF8D5FF5, 0xFF41D230, 0xFF4FAAFF,
            0xFFFF9F43, 0xFF00C2B8, 0xFFE056FD, 0xFF95A5A6};

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private final List<Double> values = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    /**
     * Defaults to the number of colors, so unless it is raised, no two drawn slices share a color.
     */
    private int maxNum = COLORS.length;

    public ArcView(Context context) {
        super(context);
        init();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(18 * density);
        arcPaint.setStrokeCap(Paint.Cap.BUTT);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 最多画几项（至少 1 项），超出的合并为"其他"。
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = Math.max(1, maxNum);
        invalidate();
    }

    private void setValues(List<Double> newValues, List<String> newTexts) {
        values.clear();
        texts.clear();
        values.addAll(newValues);
        texts.addAll(newTexts);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (300 * density), widthMeasureSpec);
        int height = resolveSize((int) (180 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Double> drawValues = new ArrayList<>();
        List<String> drawTexts = new ArrayList<>();
        double total = 0;
        double others = 0;
        for (int i = 0; i < values.size(); i++) {
            double v = Math.max(0, values.get(i));
            total += v;
            // Item maxNum-1 is kept only when it is the last item; otherwise it joins others. With
            // maxNum 3, three values give three slices, while five values give items 0 and 1 plus
            // "其他" made of items 2 to 4.
            if (i < maxNum - 1 || (i == maxNum - 1 && values.size() == maxNum)) {
                drawValues.add(v);
                drawTexts.add(texts.get(i));
            } else {
                others += v;
            }
        }
        if (values.size() > maxNum) {
            drawValues.add(others);
            drawTexts.add("其他");
        }
        // total includes the merged items, so every percentage is relative to the full data set.
        if (total <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float stroke = arcPaint.getStrokeWidth();
        // The ring's diameter is bounded by the full height and by half the width, minus the
        // stroke and an 8 dp margin. In a 300x180 view at density 1, that is min(180, 150) - 18 -
        // 8 = 124, giving a radius of 62.
        float size = Math.min(getHeight(), getWidth() / 2f) - stroke - 8 * density;
        float radius = size / 2f;
        float cx = getPaddingLeft() + stroke / 2f + 8 * density + radius;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = -90;
        for (int i = 0; i < drawValues.size(); i++) {
            // Sweep in degrees: a value of 25 out of a total of 100 gives 90.
            float sweep = (float) (drawValues.get(i) / total * 360f);
            arcPaint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, false, arcPaint);
            start += sweep;
        }

        // 图例
        float lineHeight = 22 * density;
        float legendX = cx + radius + stroke + 20 * density;
        // Centers the legend block on cy: with 3 rows of 22 dp, the first row sits 22 dp above cy.
        float legendY = cy - lineHeight * (drawValues.size() - 1) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < drawValues.size(); i++) {
            float y = legendY + lineHeight * i;
            dotPaint.setColor(COLORS[i % COLORS.length]);
            canvas.drawCircle(legendX, y, 4 * density, dotPaint);
            String text = (drawTexts.get(i) == null ? "" : drawTexts.get(i)) + "  "
                    + String.format(Locale.getDefault(), "%.1f%%", drawValues.get(i) / total * 100);
            // Subtracting half of ascent plus descent centers the text vertically on the dot's y.
            canvas.drawText(text, legendX + 10 * density, y - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    /**
     * 把任意数据交给 ArcView：说明每一项的数值和名称。
     */
    public abstract class ArcViewAdapter<T> {

        public abstract double getValue(T itemData);

        public abstract String getText(T itemData);

        /**
         * A null list clears the chart; values are passed on unchanged, and negatives are clamped
         * only when drawing.
         */
        public void setData(List<T> list) {
            List<Double> newValues = new ArrayList<>();
            List<String> newTexts = new ArrayList<>();
            if (list != null) {
                for (T item : list) {
                    newValues.add(getValue(item));
                    newTexts.add(getText(item));
                }
            }
            setValues(newValues, newTexts);
        }
    }
}
