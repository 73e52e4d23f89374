/*
 * Shows images in a view whose height always equals its measured width.
 */
package com.valvatro.second.secondui.activity.publish.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view as tall as it is wide, for the picture grids.
 */
public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with the width spec for both sides makes height follow width, so a cell given
        // exactly 270 px across comes out 270 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
