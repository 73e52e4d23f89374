/*
 * Image view measured as a square, with its height always matching whatever width the parent
 * grants.
 */
package com.valvatro.second.secondui.view.multi_image_selector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquaredImageView extends ImageView {

    public SquaredImageView(Context context)
    {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set a square layout.
        int measuredWidth=getMeasuredWidth();
        // super.onMeasure must run first so that getMeasuredWidth holds this pass's width; the
        // height super chose is then discarded.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
