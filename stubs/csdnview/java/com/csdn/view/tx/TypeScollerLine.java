// Stand-in for the com.csdn.view.tx view library: only the members this app calls.
package com.csdn.view.tx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A line of type labels with an underline under the selected one; tapping a label selects it.
 * By default the labels keep their own width and the line scrolls sideways when they do not fit;
 * with setType(KEEPWIDTH) the labels share the whole width equally.
 */
public class TypeScollerLine extends HorizontalScrollView {

    /** Labels share the view's width equally instead of scrolling. */
    public static final int KEEPWIDTH = 1;
    private static final int SCROLL = 0;

    private static final int COLOR_NORMAL = 0xFF333333;
    private static final int COLOR_SELECTED = 0xFF00A6FF;

    private final LinearLayout row;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String[] types = new String[0];
    private int type = SCROLL;
    private int selected;

    public TypeScollerLine(Context context) {
        this(context, null);
    }

    public TypeScollerLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linePaint.setColor(COLOR_SELECTED);
    }

    public void setType(int type) {
        this.type = type;
        setFillViewport(type == KEEPWIDTH);
        build();
    }

    public void setTypes(String[] types) {
        this.types = types == null ? new String[0] : types.clone();
        selected = 0;
        build();
    }

    private void build() {
        row.removeAllViews();
        row.getLayoutParams().width = type == KEEPWIDTH
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        int padH = Math.round(16 * density);
        for (int i = 0; i < types.length; i++) {
            final int index = i;
            TextView label = new TextView(getContext());
            label.setText(types[i]);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            label.setPadding(padH, 0, padH, 0);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            LinearLayout.LayoutParams lp = type == KEEPWIDTH
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            row.addView(label, lp);
        }
        paintLabels();
        requestLayout();
    }

    private void select(int index) {
        selected = index;
        paintLabels();
        View label = row.getChildAt(index);
        if (label != null && type != KEEPWIDTH) {
            smoothScrollTo(Math.max(0, label.getLeft() - (getWidth() - label.getWidth()) / 2), 0);
        }
        invalidate();
    }

    private void paintLabels() {
        for (int i = 0; i < row.getChildCount(); i++) {
            ((TextView) row.getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View label = row.getChildAt(selected);
        if (label != null) {
            float lineHeight = 2 * density;
            float bottom = getHeight();
            canvas.drawRect(label.getLeft(), bottom - lineHeight, label.getRight(), bottom, linePaint);
        }
    }
}
