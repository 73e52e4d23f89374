/*
 * Clips an ImageView's drawing to an oval or rounded rectangle. onDraw builds a path over the
 * padded content area, clips the canvas to it, lets ImageView draw inside, then restores the
 * canvas and strokes the border. Settings come from attributes looked up by name at runtime, so
 * the view still works when the app declares none of them. Missing attributes fall back to no
 * rounding, no border and white. When neither oval nor any positive corner radius is set, drawing
 * skips the clip.
 */
package com.valvatro.second.server.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to an oval or to a rectangle with its own radius at each
 * corner, with an optional border.
 * <p>
 * Layout attributes, read when the app declares them (attr resources of these names):
 * sriv_oval (boolean), sriv_left_top_corner_radius, sriv_right_top_corner_radius,
 * sriv_left_bottom_corner_radius, sriv_right_bottom_corner_radius, sriv_border_width
 * (dimensions) and sriv_border_color (color).
 */
public class SelectableRoundedImageView extends ImageView {

    /**
     * Eight values in Path.addRoundRect order: x and y radius pairs for top-left, top-right,
     * bottom-right and bottom-left, with each pair equal so corners are circular.
     */
    private final float[] radii = new float[8];
    private boolean oval;
    private float borderWidth;
    /**
     * Kept when the color attribute is undeclared or unset in the layout.
     */
    private int borderColor = 0xFFFFFFFF;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    /**
     * Each attribute gets its own obtainStyledAttributes call and recycle, because the ids are
     * resolved one by one by name.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        oval = readBoolean(context, attrs, "sriv_oval", false);
        float leftTop = readDimension(context, attrs, "sriv_left_top_corner_radius");
        float rightTop = readDimension(context, attrs, "sriv_right_top_corner_radius");
        float leftBottom = readDimension(context, attrs, "sriv_left_bottom_corner_radius");
        float rightBottom = readDimension(context, attrs, "sriv_right_bottom_corner_radius");
        setRadii(leftTop, rightTop, leftBottom, rightBottom);
        borderWidth = readDimension(context, attrs, "sriv_border_width");
        int id = attrId(context, "sriv_border_color");
        if (id != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
            borderColor = a.getColor(0, borderColor);
            a.recycle();
        }
    }

    /**
     * Attribute ids by name, looked up once (0 when the app declares no such attribute).
     */
    private static final java.util.Map<String, Integer> ATTR_IDS = new java.util.HashMap<>();

    /**
     * Caches every result, including 0, so each name is passed to getIdentifier once per process;
     * the lock lets views built on different threads share the map. The package of the first
     * context to ask for a name decides its id.
     */
    private static int attrId(Context context, String name) {
        synchronized (ATTR_IDS) {
            Integer id = ATTR_IDS.get(name);
            if (id == null) {
                id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
                ATTR_IDS.put(name, id);
            }
            return id;
        }
    }

    private static boolean readBoolean(Context context, AttributeSet attrs, String name, boolean def) {
        int id = attrId(context, name);
        if (id == 0) {
            return def;
        }
        // The array holds a single attr, so the value is at index 0.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        boolean value = a.getBoolean(0, def);
        a.recycle();
        return value;
    }

    private static float readDimension(Context context, AttributeSet attrs, String name) {
        int id = attrId(context, name);
        if (id == 0) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        float value = a.getDimension(0, 0);
        a.recycle();
        return value;
    }

    /**
     * Arguments list left-bottom before right-bottom, but the array stores bottom-right before
     * bottom-left, as addRoundRect expects.
     */
    private void setRadii(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        radii[0] = radii[1] = leftTop;
        radii[2] = radii[3] = rightTop;
        radii[4] = radii[5] = rightBottom;
        radii[6] = radii[7] = leftBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero or negative radii count as no rounding, because hasRadius accepts only values above
        // 0.
        boolean rounded = oval || hasRadius();
        if (!rounded) {
            super.onDraw(canvas);
            // Without rounding, any border is a plain rectangle.
            drawBorder(canvas, false);
            return;
        }
        // The clip covers the content box inside the padding; for example, a 100x100 view with
        // padding 10 clips from 10,10 to 90,90.
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, radii, Path.Direction.CW);
        }
        // Restoring to the saved count removes the clip before the border is drawn, so the stroke
        // is not cut by the same shape.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        drawBorder(canvas, true);
    }

    private void drawBorder(Canvas canvas, boolean rounded) {
        if (borderWidth <= 0) {
            return;
        }
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // A stroke is centred on its outline, so insetting by half its width keeps it inside the
        // content box. A 4px border on that 100x100 view with padding 10 runs along 12,12 to
        // 88,88.
        float half = borderWidth / 2f;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        if (oval) {
            canvas.drawOval(rect, borderPaint);
        } else if (rounded) {
            // A separate Path leaves clipPath untouched; it uses the same radii on the inset
            // rectangle.
            Path border = new Path();
            border.addRoundRect(rect, radii, Path.Direction.CW);
            canvas.drawPath(border, borderPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
        }
    }

    private boolean hasRadius() {
        for (float r : radii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }
}
