/*
 * Base list screen that wires a pull-to-refresh layout and a RecyclerView to a QuickAdapter
 * reading the shared dataSource list. Subclasses supply the row layout and the row binding through
 * the two abstract methods, which the anonymous adapter forwards to. onCreate registers this
 * fragment as the adapter's click, long-click and load-more listener, and initView, run by the
 * base fragment once the view exists, binds the views and installs decoration, layout manager and
 * adapter. onStart calls onRefresh on every start, so subclasses load data there and call
 * setRefreshComplete to stop the spinner.
 */
package com.valvatro.second.secondui.base;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.GlideRecyclerView;

import java.util.ArrayList;

/**
 * 列表fragment基类，下拉刷新、加载更多及item点击
 */
public abstract class BaseListFragment<T> extends ChenjieFragment
        implements SwipeRefreshLayout.OnRefreshListener
        , QuickAdapter.OnItemClickListener
        , QuickAdapter.OnItemLongClickListener
        , QuickAdapter.OnLoadMoreListener {

    protected SwipeRefreshLayout swipeRefreshLayout;
    protected GlideRecyclerView recyclerView;

    /**
     * The adapter keeps this same list reference, so subclasses change this list and then notify
     * the adapter; assigning a new list to the field would leave the adapter showing the old one.
     */
    protected ArrayList<T> dataSource = new ArrayList<>();
    /**
     * Built at field initialization, so it exists before onCreate sets its listeners.
     */
    protected QuickAdapter<T> adapter = new QuickAdapter<T>(dataSource) {
        @Override
        protected int getLayoutId(int viewType) {
            // QuickAdapter passes the adapter position here and uses the returned layout id itself
            // as the view type, so the argument is a position and the result must be a valid
            // layout resource.
            return getItemViewLayout(viewType);
        }

        @Override
        protected void convert(@NonNull QuickViewHolder holder, @NonNull T item) {
            BaseListFragment.this.convert(holder, item);
        }
    };

    /**
     * 获取item布局
     *
     * @param viewType
     * @return item布局
     */
    @LayoutRes
    protected abstract int getItemViewLayout(int viewType);

    /**
     * item数据显示
     *
     * @param holder
     * @param item
     */
    protected abstract void convert(@NonNull QuickAdapter.QuickViewHolder holder, @NonNull T item);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //item点击监听
        adapter.setOnItemClickListener(this);
        //item长按监听
        adapter.setOnItemLongClickListener(this);
        //加载更多监听
        adapter.setOnLoadMoreListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view) {
        // Set before the adapter is attached, so an empty dataSource shows one placeholder row
        // instead of nothing.
        adapter.setEmptyView(R.layout.view_empty);
        swipeRefreshLayout = find(view, R.id.swipeRefreshLayout);
        recyclerView = find(view, R.id.recyclerView);
        // Pull-to-refresh stays off unless a subclass overrides isEnableRefresh.
        swipeRefreshLayout.setEnabled(isEnableRefresh());
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.addItemDecoration(getItemDecoration());
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        // One dp in pixels, e.g. 3 px on a screen with density 3.0.
        final int divider = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Views being removed have no adapter position and get no offset.
                if (parent.getChildAdapterPosition(view) == RecyclerView.NO_POSITION) {
                    return;
                }
                // Gap above every row, the first included, which serves as the divider.
                outRect.set(0, divider, 0, 0);
            }
        };
    }

    @Override
    public boolean onLongClick(@NonNull QuickAdapter adapter, @NonNull View v, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * @return true if enable pull refresh, default value is false.
     */
    protected boolean isEnableRefresh() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the list reloads each
        // time through the subclass's onRefresh.
        onRefresh();
    }

    protected void setRefreshComplete() {
        // Null until initView has run, so calls made earlier do nothing.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
