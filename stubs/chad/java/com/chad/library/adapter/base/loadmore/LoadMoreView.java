// Stand-in for com.chad.library.adapter.base.loadmore.LoadMoreView (BaseRecyclerViewAdapterHelper 2.x):
// the row shown after the data while more is loading, with one child each for loading, failed and "no more".
// A subclass names its layout and the three child ids.
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /** Shows the child that matches the current status and hides the other two. */
    public void convert(BaseViewHolder holder) {
        int shown;
        switch (mLoadMoreStatus) {
            case STATUS_FAIL:
                shown = getLoadFailViewId();
                break;
            case STATUS_END:
                shown = getLoadEndViewId();
                break;
            default:
                shown = getLoadingViewId();
                break;
        }
        show(holder, getLoadingViewId(), shown);
        show(holder, getLoadFailViewId(), shown);
        show(holder, getLoadEndViewId(), shown);
    }

    private static void show(BaseViewHolder holder, int id, int shown) {
        View view = holder.getView(id);
        if (view != null) {
            view.setVisibility(id == shown ? View.VISIBLE : View.GONE);
        }
    }

    /** Makes the row; inflates getLayoutId() unless a subclass builds it otherwise. */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    protected abstract @LayoutRes int getLayoutId();

    protected abstract @IdRes int getLoadingViewId();

    protected abstract @IdRes int getLoadFailViewId();

    protected abstract @IdRes int getLoadEndViewId();
}
