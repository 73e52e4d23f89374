/*
 * Puts one TextView per type name into a horizontal LinearLayout that scrolls. The field selected
 * is shared by refresh, which colours the tab texts, and by dispatchDraw, which paints the
 * underline under that child after the children are drawn. setTypes rebuilds all tabs and resets
 * the selection to 0 without notifying the listener. setSelectedIndex, reached from a tab click or
 * from code, recolours the tabs, scrolls the chosen tab toward the centre and calls the listener
 * only when the index actually changed.
 */
package com.valvatro.second.secondui.view.tone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
 * 可横向滚动的分类标签条：setTypes 给出各个分类名，点哪个选中哪个（文字变蓝、下面有一条蓝线），
 * 选中的标签滚到可见处。少于 5 个时标签平分宽度。选中变化时回调 OnTypeSelectListener。
 */
public class TypeScollerLine extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#00A6FF");
    private static final int NORMAL_COLOR = Color.parseColor("#333333");

    private final LinearLayout container;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] types = new String[0];
    private int selected = 0;
    private OnTypeSelectListener listener;

    public TypeScollerLine(Context context) {
        this(context, null);
    }

    public TypeScollerLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets a MATCH_PARENT container stretch to the scroll view's width, which the equal-width
        // layout in setTypes needs for its weights to fill the row.
        setFillViewport(true);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linePaint.setColor(SELECTED_COLOR);
        linePaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    public void setTypes(String[] types) {
        this.types = types == null ? new String[0] : types;
        container.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // With fewer than 5 tabs each gets width 0 and weight 1, so the width is shared equally: 3
        // tabs in a 360 dp bar get 120 dp each. With 5 or more tabs, each keeps its own width and
        // the row scrolls.
        boolean equalWidth = this.types.length < 5;
        for (int i = 0; i < this.types.length; i++) {
            // Each click listener captures its own index, because the loop variable i cannot be
            // captured.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(this.types[i]);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            // 16 dp of side padding; at density 3 this is 48 px.
            int padding = (int) (16 * density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedIndex(index);
                }
            });
            LinearLayout.LayoutParams lp = equalWidth
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(tab, lp);
        }
        if (equalWidth) {
            // The constructor gave the container WRAP_CONTENT, and the weights can only share out
            // the full width once the container itself is MATCH_PARENT.
            container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // A new list always starts on the first tab, and no listener call is made for it.
        selected = 0;
        refresh();
    }

    public void setSelectedIndex(int index) {
        // Out-of-range indexes, including any index when there are no types, are ignored.
        if (index < 0 || index >= types.length) {
            return;
        }
        // Compared before assigning, so clicking the current tab again still refreshes and scrolls
        // but does not call the listener.
        boolean changed = index != selected;
        selected = index;
        refresh();
        final View tab = container.getChildAt(index);
        if (tab != null) {
            // Posted so it runs after the current call returns, when the tab's position from a
            // pending layout is more likely to be known.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: with tab left 600, tab width 100 and view width 400, it
                    // scrolls to 600 - 150 = 450. For tabs near the start the result is clamped to
                    // 0.
                    smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
                }
            });
        }
        if (changed && listener != null) {
            listener.onTypeSelect(index, types[index]);
        }
    }

    public int getSelectedIndex() {
        return selected;
    }

    private void refresh() {
        for (int i = 0; i < container.getChildCount(); i++) {
            // The cast holds because setTypes only adds TextViews to the container.
            TextView tab = (TextView) container.getChildAt(i);
            tab.setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt gives null when there are no tabs, and then nothing is drawn.
        View tab = container.getChildAt(selected);
        if (tab == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // The line is 2 dp thick and drawn along the bottom edge.
        float lineHeight = 2 * density;
        // The line is inset by a quarter of the tab width at each end, so it covers the middle
        // half: on a 120 px tab it runs from 30 px to 90 px.
        float inset = tab.getWidth() / 4f;
        canvas.drawRect(tab.getLeft() + inset, getHeight() - lineHeight,
                tab.getRight() - inset, getHeight(), linePaint);
    }

    public interface OnTypeSelectListener {
        void onTypeSelect(int index, String type);
    }
}
