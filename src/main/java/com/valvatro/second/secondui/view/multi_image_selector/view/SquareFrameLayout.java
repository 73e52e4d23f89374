/*
 * Frame layout whose height is always forced to equal its measured width, making it square.
 */
package com.valvatro.second.secondui.view.multi_image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout{


    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // The height is replaced after the normal pass, so a 300-pixel-wide result becomes 300 by
        // 300, whatever height was asked for.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
