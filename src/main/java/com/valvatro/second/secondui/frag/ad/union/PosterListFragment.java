/*
 * Shows a paged, pull-to-refresh list of posters from the server, binding each row's title, click
 * counts, category and two gold amounts, and opening a detail screen when a row is tapped.
 * onRefresh and onLoadMore set pageNum and call loadData, which sends the page number, a page size
 * of 20, the sort direction and an optional category in a background request, then replaces or
 * extends dataSource. A countdown timer starts when the view is created, re-arms itself and calls
 * onRefresh each time it runs out, and is cancelled when the view is destroyed. The host screen
 * sets category and sort direction before it asks for a refresh.
 */
package com.valvatro.second.secondui.frag.ad.union;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.BaseListFragment;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.http.bean.response.UnionPostersResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PosterListFragment extends BaseListFragment<UnionPostersResponse.Result> {
    /**
     * One-based page index: reset to 1 by onRefresh, raised by onLoadMore and lowered again when a
     * request fails.
     */
    protected int pageNum = 1;
    private String orderByDirection;
    /**
     * Only a positive value is sent as a filter, so 0 (the host's default) lists every category.
     */
    protected int category;
    // Refreshes the list every 30 seconds
    private CountDownTimer timer = new CountDownTimer(30 * 1000, 1000) {

        // Ticks arrive each second but do nothing; only the finish callback matters.
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The timer restarts before the refresh, so the 30-second cycle continues whatever the
            // request returns. Because onRefresh goes back to page 1, any pages loaded further
            // down are replaced by the first page.
            timer.start();
            onRefresh();
        }

    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops the timer from calling onRefresh after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setOrderByDirection(String orderByDirection) {
        this.orderByDirection = orderByDirection;
    }

    @Override
    protected int getItemViewLayout(int viewType) {
        return R.layout.rv_item_advertisement;
    }

    @Override
    protected boolean isEnableRefresh() {
        return true;
    }

    @Override
    protected void convert(@NonNull QuickAdapter.QuickViewHolder holder, @NonNull UnionPostersResponse.Result item) {
        // Counts are shown as current over total, e.g. 3 clicks of 10 gives "点击次数 3/10 ".
        holder.setText(R.id.tv_title, item.getThemeTitle())
                .setText(R.id.tv_number, String.format(Locale.getDefault(), "点击次数 %d/%d ", item.getClicks(), item.getTotalClicks()))
                .setText(R.id.tv_type, item.getCategory())
                .setText(R.id.tv_accept, getGetGoldMessage(item.getGetGold(), "#B4A078"))
                .setText(R.id.tv_point, getGetGoldMessage(item.getClickGold(), "#CEA184"));
        // The view is looked up by id and skipped when the row layout has no image view.
        AppCompatImageView image = (AppCompatImageView) holder.getView(R.id.iv_image);
        if (image != null) {
            ImageLoaderManager.getInstance().displayImage(item.getThemeImg(), image);
        }
    }

    /**
     * Appends the unit suffix to the value and colours the whole text, e.g. "5" becomes "5秒豆/次" in
     * the given colour. Color.parseColor throws IllegalArgumentException if the colour string
     * cannot be parsed.
     */
    private SpannableString getGetGoldMessage(String value, String color) {
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
        String text = String.format(Locale.getDefault(), "%s秒豆/次", value);
        SpannableString string = new SpannableString(text);
        string.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    @Override
    public void onItemClick(@NonNull QuickAdapter adapter, @NonNull View view, int position) {
        // The adapter position indexes dataSource directly, so rows must stay in the same order as
        // dataSource.
        UnionPostersResponse.Result poster = dataSource.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("posterId", poster.getId());
        ToolbarContentActivity.push(this, "广告详情", PosterInfoFragment.class.getName(), bundle);
    }

    public void onRefresh() {
        pageNum = 1;
        loadData();
    }

    public void onLoadMore() {
        pageNum += 1;
        loadData();
    }

    protected void loadData() {
        // The page is copied at request time, so the callbacks see the page this request asked for
        // even if pageNum changes while it runs.
        final int page = pageNum;
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                Map<String, Object> param = new HashMap<>();
                param.put("page_num", page);
                param.put("page_size", 20);
                param.put("order_by_direction", orderByDirection);
                if (category > 0) {
                    param.put("category", category);
                }
                return new SealAction(getContext()).getPosterList(param);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // The refresh indicator is stopped before the result is checked, so it also stops
                // on a null result or an error code.
                setRefreshComplete();
                if (result != null) {
                    UnionPostersResponse response = (UnionPostersResponse) result;
                    if (response.getCode() == 200) {
                        List<UnionPostersResponse.Result> list = response.getResult();
                        // Only a full page of 20 keeps load-more enabled, e.g. 13 results turn it
                        // off because no further page is expected.
                        adapter.setEnableLoadMore(list.size() == 20);
                        // Page 1 replaces the whole list, and later pages are appended.
                        if (page == 1) {
                            dataSource.clear();
                        }
                        dataSource.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        NToast.shortToast(getContext(), response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                setRefreshComplete();
                NToast.shortToast(getContext(), "请求出错");
                // Undoing the increment from onLoadMore makes the next load-more ask for the same
                // page again. Page 1 is left unchanged.
                if (pageNum > 1) {
                    pageNum -= 1;
                }
            }

        });
    }
}
