/*
 * Scroll listener for a list or grid that calls the callback only when the user stops at the very
 * end twice in a row with the last child at the same screen height. The first stop at the end
 * records the position and height and returns. A second matching stop runs the callback. Any other
 * idle state clears the record.
 */
package com.valvatro.second.secondui.util;

import android.view.View;
import android.widget.AbsListView;

public class GridViewLoadMoreListenerUtil implements AbsListView.OnScrollListener {

    private AutoLoadCallBack mCallback;
    /**
     * Position and screen y recorded at the first stop at the end. A value of 0 means nothing is
     * recorded.
     */
    private int getLastVisiblePosition =0 ;
    private int lastVisiblePositionY = 0;


    public interface AutoLoadCallBack {
        void execute();
    }

    public GridViewLoadMoreListenerUtil(AutoLoadCallBack callback) {
        mCallback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                //滚动到底部
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // The last child is the one showing the final item. Its screen y tells a real
                    // second stop apart from a list that has moved.
                    View v = view.getChildAt(view.getChildCount() - 1);
                    int[] locations = new int[2];
                    v.getLocationOnScreen(locations);
                    int y = locations[1];
                    // Example: with 20 items, stopping at position 19 with y=1500 stores 19 and
                    // 1500. The next stop there at the same y runs the callback.
                    if (view.getLastVisiblePosition() != getLastVisiblePosition&&lastVisiblePositionY!=y) {//第一次拖至底部
                        getLastVisiblePosition = view.getLastVisiblePosition();
                        lastVisiblePositionY = y;
                        return;
                    } else if (view.getLastVisiblePosition() == getLastVisiblePosition&&lastVisiblePositionY==y) {//第二次拖至底部
                        mCallback.execute();
                    }
                }
                // Reached after the callback, after a stop away from the end, or when only one of
                // the two values matches. In each case the next arrival at the end counts as a
                // first one again.
                getLastVisiblePosition = 0;
                lastVisiblePositionY = 0;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
