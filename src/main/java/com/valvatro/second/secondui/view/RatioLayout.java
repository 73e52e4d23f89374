/*
 * Lays out its children like a FrameLayout, but when the parent fixes the width and not the
 * height, it sets the height so the area inside the padding keeps a width-to-height ratio. The
 * ratio comes from XML attributes and is read in the two-argument constructor, which is the one
 * LayoutInflater calls. Each measure pass then uses it. A ratio of 0 leaves measuring to
 * FrameLayout unchanged.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.valvatro.second.R;

/**
 * Ratio layout, width and height ratio specified by the "ratio" attribute
 */
public class RatioLayout extends FrameLayout {
    /** ratio specified*/
    private float ratio;

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getFloat(0, 0) reads the first attribute of the RatioLayout styleable and defaults to 0,
        // which turns the ratio off in onMeasure; recycle hands the TypedArray back once the value
        // is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = typedArray.getFloat(0, 0);
        typedArray.recycle();
    }

    public RatioLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeX = MeasureSpec.getMode(widthMeasureSpec);
        int modeY = MeasureSpec.getMode(heightMeasureSpec);
        int sizeX = MeasureSpec.getSize(widthMeasureSpec);
        int sizeY = MeasureSpec.getSize(heightMeasureSpec);
        //If the width is exact and the height is not, derive the height from the ratio
        if (modeX == MeasureSpec.EXACTLY && modeY != MeasureSpec.EXACTLY && ratio != 0) {
            // Example: an exact width of 300 with 10px left and right padding and ratio 2 gives
            // (300 - 20) / 2 = 140 for the content, plus top and bottom padding; the int cast
            // drops fractions. Making the spec EXACTLY gives the children a fixed height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) ((sizeX - getPaddingLeft() - getPaddingRight()) / ratio) + getPaddingTop() + getPaddingBottom(),
                    MeasureSpec.EXACTLY);
        }
        // When the condition fails, the parent's specs pass through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
