/*
 * A ListView meant to sit inside a scroll container, measured at its full content height instead
 * of a clipped one. onMeasure replaces the height spec with a large AT_MOST limit. The static
 * helper is a separate way to size any ListView: it measures every adapter row itself and writes
 * the total into the list's LayoutParams.
 */
package com.valvatro.second.secondui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 里的 ListView：按全部内容的高度测量，不自己滚动。
 */
public class DefinedListView extends ListView {

    public DefinedListView(Context context) {
        super(context);
    }

    public DefinedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefinedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in its top two bits, so shifting right by 2 keeps the limit
        // inside the size bits. With AT_MOST, ListView measures its rows and reports their summed
        // height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 按各行的高度加分割线算出列表的总高度，直接设到 LayoutParams 上（适配器内容变化后再调一次）。
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        // Before layout the width is 0, so rows are then measured with unlimited width; text that
        // wraps later would be measured shorter.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as the convertView makes the adapter build a new row view for every
            // position.
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Without LayoutParams (the list not yet added to a parent) nothing is set, even though
        // the rows were measured.
        if (params == null) {
            return;
        }
        // Dividers sit only between rows, hence count − 1, and max keeps it 0 for an empty
        // adapter. For example, 3 rows of 100, divider 2 and padding 10+10 give 300 + 4 + 20 =
        // 324.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
