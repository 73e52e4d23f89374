/*
 * Shows the user's own created posters as a paged list, loaded 20 per page from
 * SealAction.getMyCreatePoster. onRefresh resets pageNum to 1 and onLoadMore raises it, then both
 * call loadData. A non-200 code, a null result or a failure steps a later page back, so the next
 * load-more asks for the same page again. Page 1 replaces dataSource and later pages append to it.
 * Rows are styled by status, with status 4 drawn grey, and tapping a row opens
 * MyPosterSpaceInfoFragment in MY_CREATE_POSTER_INFO mode.
 */
package com.valvatro.second.secondui.frag.ad.mine;

import android.graphics.Color;
import android.os.Bundle;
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
import com.valvatro.second.secondui.bean.FinishActivityEvent;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.http.bean.response.MyCreatePoster;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCreatePosterFragment extends BaseListFragment<MyCreatePoster.Data> {
    /**
     * Page being requested, shared by onRefresh, onLoadMore and the asynchronous callbacks in
     * loadData; it never drops below 1.
     */
    private int pageNum = 1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOpenEventBus(true);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Layout the adapter shows while dataSource holds no items.
        adapter.setEmptyView(R.layout.view_no_create_poster);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivityEvent(FinishActivityEvent finishActivityEvent) {
        // Any FinishActivityEvent closes this screen, delivered on the main thread as the
        // subscription requests.
        finish();
    }

    @Override
    protected void convert(@NonNull QuickAdapter.QuickViewHolder holder, @NonNull MyCreatePoster.Data item) {
        AppCompatImageView imageView = holder.getView(R.id.iv_image);
        if (imageView != null) {
            ImageLoaderManager.getInstance().displayImage(item.getThemeImg(), imageView);
            // Status 4 tints the image grey. Colour 0 is fully transparent, which leaves the image
            // untinted and also clears a tint left on a recycled row.
            imageView.setColorFilter(item.getStatus() == 4 ? Color.parseColor("#939495") : 0);
        }
        // For status 4 the text label is hidden and the iv_status icon is shown instead, and
        // title, clicks and cost turn grey. Cost shows bid times clicks against bid times
        // totalClicks; with bid 2, clicks 5 and totalClicks 50, the two parts are 2×5 and 2×50.
        // getMessage starts at 3 there, so the leading 花费： keeps the default colour.
        holder.setText(R.id.tv_label, getStatusMessage(item.getStatus()))
                .setVisibility(R.id.tv_label, item.getStatus() == 4 ? View.GONE : View.VISIBLE)
                .setVisibility(R.id.iv_status, item.getStatus() == 4 ? View.VISIBLE : View.GONE)
                .setText(R.id.tv_title, item.getThemeTitle())
                .setTextColor(R.id.tv_title, Color.parseColor(item.getStatus() == 4 ? "#B3B3B3" : "#333333"))
                .setText(R.id.tv_number, getMessage(0,
                        String.format(Locale.getDefault(), "%d/%d点击", item.getClicks(), item.getTotalClicks())
                        , item.getStatus() == 4 ? "#B3B3B3" : "#00A6FF"))
                .setText(R.id.tv_type, item.getCategory())
                .setText(R.id.tv_amount, getMessage(3,
                        String.format(Locale.getDefault(), "花费：%s%s/%s", MyUtils.getRMBSignal()
                                , String.valueOf(item.getBid() * item.getClicks())
                                , String.valueOf(item.getBid() * item.getTotalClicks()))
                        , item.getStatus() == 4 ? "#B3B3B3" : "#FF5D52"));
    }

    /**
     * Maps statuses 1 to 3 to a coloured label. Any other status, including 4, returns null, so
     * the label text is empty; for status 4 the label is hidden anyway.
     */
    private SpannableString getStatusMessage(int status) {
        switch (status) {
            case 1:
                return getMessage(0, "审核中", "#FFC766");
            case 2:
                return getMessage(0, "审核失败", "#FF5E4C");
            case 3:
                return getMessage(0, "投放中", "#ffffff");
            default:
                return null;
        }
    }

    /**
     * Colours text from index start to its end. start must not exceed text.length(), or setSpan
     * throws; with start 0 the whole string is coloured.
     */
    private SpannableString getMessage(int start, String text, String color) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(foregroundColorSpan, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onRefresh() {
        // Back to the first page so onSuccess clears dataSource before adding.
        pageNum = 1;
        loadData();
    }

    private void loadData() {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                    @Override
                    public Object doInBackground(int requestCode, String id) throws HttpException {
                        // Runs off the main thread and reads pageNum when the task executes, with
                        // the page size fixed at 20.
                        return new SealAction(getContext()).getMyCreatePoster(pageNum, 20);
                    }

                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        // Stops the refresh indicator whatever the response holds.
                        setRefreshComplete();
                        if (result != null) {
                            HttpResponse httpResponse = (HttpResponse) result;
                            if (httpResponse.getCode() == 200) {
                                MyCreatePoster myCreatePoster = (MyCreatePoster) httpResponse.getResult();
                                // Only a full page keeps load-more on; for example, 13 items on
                                // page 3 ends paging.
                                adapter.setEnableLoadMore(myCreatePoster.getData().size() == 20);
                                if (pageNum == 1) {
                                    dataSource.clear();
                                }
                                dataSource.addAll(myCreatePoster.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                NToast.shortToast(getContext(), httpResponse.getMessage());
                                // Undoes the increment made by onLoadMore so the failed page is
                                // requested again; page 1 is never decremented.
                                if (pageNum > 1) {
                                    pageNum--;
                                }
                            }
                        } else if (pageNum > 1) {
                            pageNum--;
                        }
                    }

                    @Override
                    public void onFailure(int requestCode, int state, Object result) {
                        setRefreshComplete();
                        NToast.shortToast(getContext(), "请求出错");
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Advances before loading; the callbacks step it back if this page fails.
        pageNum++;
        loadData();
    }

    @Override
    protected int getItemViewLayout(int type) {
        return R.layout.rv_item_my_create_poster;
    }

    @Override
    public void onItemClick(@NonNull QuickAdapter quickAdapter, @NonNull View view, int position) {
        MyCreatePoster.Data item = dataSource.get(position);
        // Opens the detail page by the poster's id in MY_CREATE_POSTER_INFO mode, under the title
        // 广告详情.
        Bundle bundle = MyPosterSpaceInfoFragment.getArguments(item.getId(), MyPosterSpaceInfoFragment.MY_CREATE_POSTER_INFO);
        ToolbarContentActivity.push(this, "广告详情", MyPosterSpaceInfoFragment.class.getName(), bundle);
    }
}
