/*
 * A RecyclerView that, when its height is wrap_content, measures with an AT_MOST spec of a very
 * large height, so it grows to fit all its items instead of scrolling. Any other height keeps the
 * parent's spec.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class AutoHeightGridView extends RecyclerView {
    public AutoHeightGridView(Context context) {
        super(context);
    }

    public AutoHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoHeightGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = heightSpec;
        if (getLayoutParams() != null) {
            if(getLayoutParams().height == LayoutParams.WRAP_CONTENT){
                //高度为wrap_content时按最大可用高度测量，使内容全部展开
                expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthSpec, expandSpec);
    }
}
