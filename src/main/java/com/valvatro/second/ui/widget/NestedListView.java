/*
 * A ListView that measures itself tall enough to show every item at once, so it can sit inside
 * another scrolling container. onMeasure builds each item view from the adapter, measures it and
 * sums the heights plus dividers, unless the parent fixes the height exactly. The view registers
 * itself as its own touch and scroll listener. Both callbacks shift the scroll position by one
 * pixel only when the adapter count exceeds the item cap and the stored touch action is a move.
 */
package com.valvatro.second.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class NestedListView extends ListView implements View.OnTouchListener, AbsListView.OnScrollListener {
    private ViewGroup.LayoutParams mParams;
    /**
     * An item cap of 100,000,000, used both to bound the measuring loop and as the count threshold
     * for the one-pixel scroll shifts.
     */
    private static final int MAXIMUM_LIST_ITEMS_VIEWABLE = 1000 * 100000;
    private int listViewTouchAction;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One shared set of WRAP_CONTENT params, given to every ViewGroup item before it is
        // measured.
        mParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listViewTouchAction = -1;
        setOnScrollListener(this);
        setOnTouchListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if ((getAdapter() != null) && (getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE) && (listViewTouchAction == MotionEvent.ACTION_MOVE))
            scrollBy(0, -1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int calculatedHeight;
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            calculatedHeight = getMeasuredHeight();
        } else {
            ListAdapter listAdapter = getAdapter();
            // An empty adapter is handled here because the divider formula below would otherwise
            // give a negative height, one divider below zero.
            if (listAdapter == null || listAdapter.isEmpty())
                calculatedHeight = 0;
            else {
                calculatedHeight = 0;
                View listItem;

                int itemsLength = listAdapter.getCount();
                int listItemsCount = 0;
                for (int i = 0; (i < itemsLength) && (listItemsCount < MAXIMUM_LIST_ITEMS_VIEWABLE); ++listItemsCount) {
                    // Passing null as the recycled view asks the adapter for a new view for each
                    // item on every measure pass.
                    listItem = listAdapter.getView(listItemsCount, null, this);
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(mParams);
                    }
                    listItem.measure(widthMeasureSpec, heightMeasureSpec);
                    calculatedHeight += listItem.getMeasuredHeight();

                    ++i;
                }

                // One divider is added between each pair of items. Example: 3 items of 40px with
                // 2px dividers give 120 + 4 = 124.
                calculatedHeight = calculatedHeight + getDividerHeight() * (listItemsCount - 1);
                // Under AT_MOST the parent's limit still wins: a computed 124px inside a 100px
                // limit becomes 100px.
                if ((measureSpecMode == MeasureSpec.AT_MOST) && (calculatedHeight > measureSpecSize))
                    calculatedHeight = measureSpecSize;
            }
        }

        setMeasuredDimension(getMeasuredWidth(), calculatedHeight);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if ((getAdapter() != null) && (getAdapter().getCount() > MAXIMUM_LIST_ITEMS_VIEWABLE) && (listViewTouchAction == MotionEvent.ACTION_MOVE))
            scrollBy(0, 1);
        // Returning false leaves the touch unconsumed, so normal ListView scrolling and clicks
        // still happen.
        return false;
    }
}
