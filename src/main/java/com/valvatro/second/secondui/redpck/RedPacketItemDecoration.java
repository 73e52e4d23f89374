/*
 * Sets item insets only when the RecyclerView uses a StaggeredGridLayoutManager; with any other
 * layout manager the offsets stay at the zero set by super. Positions 0 and 1 get their own
 * vertical spacing. After them, even positions get a 50 px right inset and odd positions a 50 px
 * left inset, which pushes the two columns apart. A reversed layout moves the spacing to the other
 * vertical side.
 */
package com.valvatro.second.secondui.redpck;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.valvatro.second.SecondApplication;
import com.valvatro.second.utils.DensityUtil;

public class RedPacketItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerH;

    /**
     * mDivider is a pixel value used as the vertical gap between items.
     */
    RedPacketItemDecoration(int mDivider) {
        this.dividerH=mDivider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            if (((StaggeredGridLayoutManager) parent.getLayoutManager()).getReverseLayout()) {
                // With dividerH 30, position 0 gets left 0, top 30, right 50 and bottom 10.
                if (parent.getChildLayoutPosition(view)==0){
                    outRect.set(0,dividerH,50,dividerH/3);
                    return;
                }
                if (parent.getChildLayoutPosition(view)==1){
                    // With dividerH 30 the bottom inset is 45 minus 10 dp converted to pixels,
                    // taken from the application context.
                    outRect.set(50,dividerH,0,dividerH*3/2- DensityUtil.dip2px(SecondApplication.getInstance().getApplicationContext(),10));
                    return;
                }
                if (parent.getChildLayoutPosition(view)%2==1){
                    outRect.set(50,dividerH,0,0);
                }else {
                    outRect.set(0,dividerH,50,0);
                }
            }else {
                //左上
                if (parent.getChildLayoutPosition(view)==0){
                    // In the normal layout the gap goes below each item instead of above it, and
                    // the first item's top inset is a third of dividerH.
                    outRect.set(0,dividerH/3,50,dividerH);
                    return;
                }
                //右上
                if (parent.getChildLayoutPosition(view)==1){
                    outRect.set(50,dividerH,0,dividerH);
                    return;
                }
                // Later rows carry only a bottom gap, so rows are separated by exactly dividerH.
                if (parent.getChildLayoutPosition(view)%2==1){
                    outRect.set(50,0,0,dividerH);
                }else {
                    outRect.set(0,0,50,dividerH);
                }
            }
        }
    }
}
