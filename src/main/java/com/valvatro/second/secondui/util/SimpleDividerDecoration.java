/*
 * Reserves a fixed gap below every RecyclerView child in getItemOffsets and paints that gap light
 * gray in onDraw. Each bar spans the list's inner width, between its left and right padding.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖向列表项之间的浅灰色间隔，高度取自尺寸资源 dividerHeightRes。
 */
public class SimpleDividerDecoration extends RecyclerView.ItemDecoration {

    private final int dividerHeight;
    private final Paint paint = new Paint();

    public SimpleDividerDecoration(Context context, @DimenRes int dividerHeightRes) {
        dividerHeight = context.getResources().getDimensionPixelSize(dividerHeightRes);
        paint.setColor(Color.parseColor("#f4f4f4"));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every item including the last, so the list also ends with a gap of
        // dividerHeight pixels.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding translationY keeps each bar attached to its child while the child is animated
            // or moved.
            float top = child.getBottom() + child.getTranslationY();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
