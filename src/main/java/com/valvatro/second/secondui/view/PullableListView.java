package com.valvatro.second.secondui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Custom Pullable ListView, and pull down refresh
 */
public class PullableListView extends ListView implements Pullable {

    /**
     * Determining pull-down refresh whether available
     */
    @Override
    public boolean canPullDown() {
        // An empty list counts as being at both its top and its bottom, so pulling is allowed
        // either way.
        if (getCount() == 0) {
            // There are no child view
            return true;
        } else if (getChildAt(0) != null
                   && getFirstVisiblePosition() == 0
                   && getChildAt(0).getTop() >= 0) {
            // You can get only the first item at the top of the pull down,
            // indicating the perfect pull
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determining drop-up loading is available
     */
    @Override
    public boolean canPullUp() {
        // getChildAt takes an index among the visible children, not an adapter position. With
        // positions 10 to 14 on screen, the last row is child 14 - 10 = 4. Pulling up needs that
        // child's bottom at or above the measured height.
        if (getCount() == 0) {
            // There are no child view
            return true;
        } else if (getLastVisiblePosition() == (getCount() - 1)) {
            // You can only get the last item in the drop-up, it means perfect
            // pull
            // last itemspage View of the bottom end and the ListView view
            // bottoms to compare.
            if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                && getChildAt(
                            getLastVisiblePosition() - getFirstVisiblePosition())
                           .getBottom() <= getMeasuredHeight())
                return true;
        }
        return false;
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stays null until setListener is called, and then no auto-load callback is raised.
     */
    private AutoLoadMore listener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // This is checked on every scroll change while the last item is visible, so onAutoLoad can
        // be called many times in a row and the listener must tolerate repeats.
        if (getLastVisiblePosition() == getCount() - 1 && t > oldt) {
            if (listener != null)
                listener.onAutoLoad();
        }
    }

    public PullableListView(Context context) {
        super(context);
    }

    public void setListener(AutoLoadMore listener) {
        this.listener = listener;
    }

    public interface AutoLoadMore {
        public abstract void onAutoLoad();
    }
}
