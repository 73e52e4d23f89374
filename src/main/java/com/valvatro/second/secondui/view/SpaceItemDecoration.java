/*
 * Turns dp spacing into pixel offsets that RecyclerView applies around every item.
 */
package com.valvatro.second.secondui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的空白：横向每项左右各留 horizontal/2 dp（相邻两项之间正好 horizontal dp），
 * 竖向每项下面留 vertical dp。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;

    public SpaceItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        // Half the horizontal gap goes on each side. Horizontal 10 at density 3 gives 15 px per
        // side, so 30 px (10 dp) lies between neighbours; vertical 8 gives 24 px below.
        int h = Math.round(horizontal * density / 2f);
        int v = Math.round(vertical * density);
        outRect.set(h, 0, h, v);
    }
}
