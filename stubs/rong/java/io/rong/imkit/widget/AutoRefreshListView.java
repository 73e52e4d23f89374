// Stand-in for the RongCloud IM SDK (imkit): the message list: a ListView that forwards scroll events to any
// number of listeners and reports reaching the top (to load earlier messages).
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class AutoRefreshListView extends ListView {
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        /** The list was scrolled to its top. */
        void onRefreshFromStart();
    }

    public AutoRefreshListView(Context context) {
        super(context);
        init();
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                if (firstVisibleItem == 0 && totalItemCount > 0 && refreshListener != null && getChildCount() > 0
                        && getChildAt(0).getTop() >= getPaddingTop()) {
                    refreshListener.onRefreshFromStart();
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        addOnScrollListener(l);
    }

    public void addOnScrollListener(OnScrollListener l) {
        if (l != null && !scrollListeners.contains(l)) scrollListeners.add(l);
    }

    public void removeOnScrollListener(OnScrollListener l) {
        scrollListeners.remove(l);
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }
}
