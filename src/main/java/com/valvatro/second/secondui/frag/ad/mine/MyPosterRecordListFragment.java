/*
 * Lists the user's poster records, 20 per page, from SealAction.getPosterRecord, with swipe
 * refresh and load-more driving pageNum. Each row shows the record's gold rates and earnings, a
 * delete button wired to DeleteClickListener, and an ad area that opens MyPosterSpaceInfoFragment
 * in MY_RECORD_POSTER_INFO mode. A confirmed delete reaches deletePosterRecord, which removes the
 * row only when the server returns code 200. The back button finishes the screen and tv_my_ad
 * opens GoldCoinActivity.
 */
package com.valvatro.second.secondui.frag.ad.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity.GoldCoinActivity;
import com.valvatro.second.secondui.base.BaseListFragment;
import com.valvatro.second.secondui.base.QuickAdapter;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.FinishActivityEvent;
import com.valvatro.second.secondui.bean.poster.PosterRecord;
import com.valvatro.second.secondui.http.bean.response.HttpResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.GlideRecyclerView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPosterRecordListFragment extends BaseListFragment<PosterRecord.Item>
        implements View.OnClickListener {
    /**
     * Page being requested. onRefresh resets it to 1, onLoadMore raises it, and the callbacks step
     * back a later page when it fails.
     */
    protected int pageNum = 1;

    @Override
    protected int getItemViewLayout(int type) {
        return R.layout.rv_item_history_advertisement;
    }

    @Override
    protected void initView(View view) {
        setOpenEventBus(true);
        find(view, R.id.iv_back).setOnClickListener(this);
        find(view, R.id.tv_my_ad).setOnClickListener(this);
        // Layout the adapter shows while the list is empty.
        adapter.setEmptyView(R.layout.view_empty);
        // Looks up the swipe layout and recycler from this fragment's layout and stores them in
        // the inherited fields. This fragment becomes the refresh listener and the shared adapter
        // is attached.
        swipeRefreshLayout = (SwipeRefreshLayout) find(view, R.id.swipeRefreshLayout);
        recyclerView = (GlideRecyclerView) find(view, R.id.recyclerView);
        // isEnableRefresh returns true here, so pull-to-refresh is always on.
        swipeRefreshLayout.setEnabled(isEnableRefresh());
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.addItemDecoration(getItemDecoration());
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivityEvent(FinishActivityEvent finishActivityEvent) {
        finish();
    }

    @Override
    protected boolean isEnableRefresh() {
        return true;
    }

    protected void loadData() {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                    @Override
                    public Object doInBackground(int requestCode, String id) throws HttpException {
                        // Runs off the main thread, reading pageNum when the task executes.
                        return new SealAction(getContext()).getPosterRecord(pageNum, 20);
                    }

                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        setRefreshComplete();
                        if (result != null) {
                            HttpResponse httpResponse = (HttpResponse) result;
                            if (httpResponse.getCode() == 200) {
                                PosterRecord posterRecord = (PosterRecord) httpResponse.getResult();
                                List<PosterRecord.Item> itemList = posterRecord.getData();
                                // Load-more stays enabled only after a full page of 20 items.
                                adapter.setEnableLoadMore(itemList.size() == 20);
                                // Page 1 replaces the list contents; later pages append.
                                if (pageNum == 1) {
                                    dataSource.clear();
                                }
                                dataSource.addAll(itemList);
                                adapter.notifyDataSetChanged();
                            } else {
                                NToast.shortToast(getContext(), httpResponse.getMessage());
                                // Steps back a failed later page so the next load-more retries it.
                                if (pageNum > 1) {
                                    pageNum--;
                                }
                            }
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

    private void showMyMoney() {
        startActivity(new Intent(getContext(), GoldCoinActivity.class));
    }

    @Override
    protected void convert(@NonNull QuickAdapter.QuickViewHolder holder, @NonNull PosterRecord.Item item) {
        // getResidueDegree 3 shows as 还剩3次. The two gold rates go through getGetGoldMessage, and
        // earnings are shown as plain text.
        holder.setText(R.id.tv_title, item.getThemeTitle())
                .setText(R.id.tv_number, String.format(Locale.getDefault(), "还剩%d次", item.getResidueDegree()))
                .setText(R.id.tv_type, item.getCategory())
                .setText(R.id.tv_accept, getGetGoldMessage(item.getGetGold(), "#B4A078"))
                .setText(R.id.tv_point, getGetGoldMessage(item.getClickGold(), "#CEA184"))
                .setText(R.id.tv_amount_label, "当前收益")
                .setText(R.id.tv_accept_amount, String.valueOf(item.getGoldEarnings()));
        AppCompatImageView imageView = holder.getView(R.id.iv_image);
        if (imageView != null) {
            ImageLoaderManager.getInstance().displayImage(item.getThemeImg(), imageView);
        }
        Button deleteButton = holder.getView(R.id.btn_delete);
        if (deleteButton != null) {
            // A new listener is made on each bind. It keeps the holder rather than a fixed index,
            // so the position is read at confirmation time.
            deleteButton.setOnClickListener(new DeleteClickListener(this, item, holder));
        }
        View view = holder.getView(R.id.ad_layout);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Details are looked up by obtainId, the same id used for deletion, rather
                    // than by row position.
                    Bundle bundle = MyPosterSpaceInfoFragment.getArguments(item.getObtainId(), MyPosterSpaceInfoFragment.MY_RECORD_POSTER_INFO);
                    ToolbarContentActivity.push(MyPosterRecordListFragment.this, "广告详情", MyPosterSpaceInfoFragment.class.getName(), bundle);
                }
            });
        }
    }

    /**
     * Called by DeleteClickListener after the user confirms. obtainId names the record on the
     * server, and adapterPosition is the index removed from dataSource on success, so it must
     * still point at that record when the response arrives.
     */
    final void deletePosterRecord(final String obtainId, final int adapterPosition) {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
                    @Override
                    public Object doInBackground(int requestCode, String id) throws HttpException {
                        return new SealAction(getContext()).deletePosterRecord(obtainId);
                    }

                    @Override
                    public void onSuccess(int requestCode, Object result) {
                        if (result != null) {
                            HttpResponse httpResponse = (HttpResponse) result;
                            if (httpResponse.getCode() == 200) {
                                if (dataSource != null && adapter != null) {
                                    // Removes the item from the data before notifying, so the
                                    // adapter animates only that row out.
                                    dataSource.remove(adapterPosition);
                                    adapter.notifyItemRemoved(adapterPosition);
                                }
                            } else {
                                NToast.shortToast(getContext(), httpResponse.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int requestCode, int state, Object result) {
                        // The row stays in the list when the request fails.
                        NToast.shortToast(getContext(), "请求出错");
                    }
                });
    }

    private SpannableString getGetGoldMessage(String text, String color) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
        // Adds the unit suffix and colours the whole result; for example, text 5 becomes 5秒豆/次 in
        // the given colour.
        text = String.format(Locale.getDefault(), "%s秒豆/次", text);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(foregroundColorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_poster_record_list;
    }

    @Override
    public void onItemClick(@NonNull QuickAdapter adapter, @NonNull View view, int position) {

    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advances before loading; a failed later page is stepped back by the callbacks.
        pageNum++;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_my_ad:
                showMyMoney();
                break;
        }
    }
}
