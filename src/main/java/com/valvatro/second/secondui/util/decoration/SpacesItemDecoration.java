/*
 * Draws a colored divider of fixed dp height between consecutive RecyclerView items, but not after
 * the last one. getItemOffsets reserves the gap and onDraw fills it. Both decide from the child's
 * adapter position compared with the state's item count.
 */
package com.valvatro.second.secondui.util.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表项之间的分割线：高 space dp，颜色取自颜色资源 colorRes。
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpacesItemDecoration(Context context, float space, @ColorRes int colorRes) {
        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding and a floor of 1: 0.5 dp at density 1.5 gives
        // round(0.75) = 1, and 0.2 dp at density 1 rounds to 0 and is raised to 1.
        this.space = Math.max(1, Math.round(space * density));
        paint.setColor(ContextCompat.getColor(context, colorRes));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // NO_POSITION covers views that are being removed, and the last index gets no gap, so the
        // list ends flush with its last item.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, space);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int last = state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same test as getItemOffsets, so a bar is painted only where a gap was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position >= last) {
                continue;
            }
            float top = child.getBottom() + child.getTranslationY();
            c.drawRect(left, top, right, top + space, paint);
        }
    }
}
