/*
 * RecyclerView decoration that pads every item on all four sides. Every item gets xSpace on its
 * left and right and ySpace on its top and bottom. With xSpace 8, two neighbours are 16 apart and
 * the outer edges get 8.
 */
package com.valvatro.second.secondui.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView间距通用类
 */


public class HorzontalItemDecoration extends RecyclerView.ItemDecoration {

    private int xSpace;

    private int ySpace;

    public HorzontalItemDecoration(int xSpace,int ySpace) {
        this.xSpace=xSpace;
        this.ySpace=ySpace;
    }

    // 添加item之间的间隔距离
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left=outRect.right=this.xSpace;
        outRect.top=outRect.bottom=this.ySpace;
    }


}
