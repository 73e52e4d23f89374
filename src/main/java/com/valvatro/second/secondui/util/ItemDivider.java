/*
 * Draws a horizontal line under each item of a vertical RecyclerView except the last one.
 * getItemOffsets reserves the gap below each item and onDraw paints into it, so both use the same
 * skip rule and the same dividerWith. The colour lives only in the paint, light grey unless
 * setDividerColor changes it.
 */
package com.valvatro.second.secondui.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表的分割线：每一项下面画一条 dividerWith 像素高、dividerColor 颜色的线（最后一项下面不画）。
 * 两个 set 方法都返回自己，可以连着写。
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    /**
     * Line thickness in pixels, default 1; setDividerWith keeps it at zero or more.
     */
    private int dividerWith = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemDivider() {
        paint.setColor(Color.parseColor("#e2e2e2"));
        paint.setStyle(Paint.Style.FILL);
    }

    public ItemDivider setDividerWith(int dividerWith) {
        this.dividerWith = Math.max(0, dividerWith);
        return this;
    }

    public ItemDivider setDividerColor(int dividerColor) {
        paint.setColor(dividerColor);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view with no adapter position, such as one being removed, still gets the gap so the
        // layout does not jump; the last item gets none.
        if (position == RecyclerView.NO_POSITION || position < count - 1) {
            outRect.set(0, 0, 0, dividerWith);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (dividerWith <= 0) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Views without an adapter position and the last item get no line, so lines are drawn
            // only where a gap was reserved.
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line attached to its item while the item is animated.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerWith, paint);
        }
    }
}
