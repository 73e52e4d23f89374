/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime through
 * setScrollEnabled, so the RecyclerView no longer scrolls vertically by itself.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 可以关掉竖向滑动的 LinearLayoutManager，用于嵌在 ScrollView 里、整表展开的列表。
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so a horizontal manager still reports no vertical scrolling
        // even while enabled.
        return isScrollEnabled && super.canScrollVertically();
    }
}
