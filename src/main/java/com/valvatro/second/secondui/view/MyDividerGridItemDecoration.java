/*
 * Draws grid cell separators for a RecyclerView. getItemOffsets reserves a gap on the right and
 * bottom of each cell, and onDraw paints the divider drawable into those same gaps. Both paths use
 * getSpanCount, isLastColumn and isLastRow, so the space reserved and the lines painted follow one
 * rule: no right gap for the last column, and no bottom gap for the last row. The drawable is the
 * theme's listDivider or a given resource, with a solid ColorDrawable when either lookup yields
 * null.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 网格列表的分割线：每格右边和下边各画一条（最后一列不画右边，最后一行不画下边）。
 * 线用给定的 drawable，不给时用主题里的 listDivider。
 */
public class MyDividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute array read by the theme constructor, so index 0 of the resulting
     * TypedArray is listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable divider;

    public MyDividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        Drawable d = a.getDrawable(0);
        // The TypedArray goes back to the system pool here, so the drawable has to be read before
        // this call.
        a.recycle();
        divider = d != null ? d : new ColorDrawable(0xFFE2E2E2);
    }

    public MyDividerGridItemDecoration(Context context, @DrawableRes int drawableId) {
        Drawable d = ContextCompat.getDrawable(context, drawableId);
        divider = d != null ? d : new ColorDrawable(0xFFE2E2E2);
    }

    private int dividerWidth() {
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1, so the size is
        // clamped to at least 1 pixel; dividerHeight uses the same clamp.
        return Math.max(1, divider.getIntrinsicWidth());
    }

    private int dividerHeight() {
        return Math.max(1, divider.getIntrinsicHeight());
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager, including a linear one or none, counts as one column, so every
        // item is a last column and only bottom dividers appear.
        return 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (!isLastRow(position, spanCount, itemCount)) {
                int left = child.getLeft() - params.leftMargin;
                // The horizontal line runs one divider width past the cell's right margin, so it
                // also fills the corner where it meets the vertical line beside the cell.
                int right = child.getRight() + params.rightMargin + dividerWidth();
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + dividerHeight());
                divider.draw(c);
            }
            if (!isLastColumn(position, spanCount)) {
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, top, left + dividerWidth(), bottom);
                divider.draw(c);
            }
        }
    }

    private static boolean isLastColumn(int position, int spanCount) {
        // Positions are numbered row by row; with spanCount 3, positions 2, 5 and 8 end a row
        // because (2 + 1) % 3 == 0.
        return (position + 1) % spanCount == 0;
    }

    private static boolean isLastRow(int position, int spanCount, int itemCount) {
        // Ceiling division gives the row count: itemCount 7 and spanCount 3 give rows = (7 + 2) /
        // 3 = 3, so positions 6 and up (row 2) are in the last row.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount >= rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position, so it gets no offsets at
        // all.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int right = isLastColumn(position, spanCount) ? 0 : dividerWidth();
        int bottom = isLastRow(position, spanCount, itemCount) ? 0 : dividerHeight();
        outRect.set(0, 0, right, bottom);
    }
}
