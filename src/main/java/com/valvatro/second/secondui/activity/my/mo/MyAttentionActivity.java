/*
 * Shows the user's followed shops as a paged list. The list reloads from page one each time the
 * screen resumes or is pulled down, and grows by one page when the user scrolls to the end.
 * requestData fetches the page held in pageIndex and appends it to mList, the list handed to the
 * adapter. requestFailed undoes a page step that failed. pageIndex, currentCount and totalCount
 * are shared by the scroll listener and the response handlers, and they decide whether another
 * page is requested. Tapping a row opens that shop's page in ShoppingWebActivity.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.http.BaseListSubscriber;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.ShopFollowListResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.ItemDivider;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.secondui.view.CustomLoadMoreView;
import com.valvatro.second.server.widget.SelectableRoundedImageView;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//我的关注店铺
public class MyAttentionActivity extends BaseActivity {
    private RecyclerView rv;
    private SwipeRefreshLayout swipe_ly;
    private AttentionAdapter adapter;
    private BaseEmptyView baseEmptyView;
    /**
     * Backing rows passed to the adapter in initView; it is cleared and appended in place, then
     * redrawn with notifyDataSetChanged.
     */
    private List<ShopFollowListResponse.DataBean.ListBean> mList = new ArrayList<>();

    /**
     * One-based page number sent to the server. It is raised before a next-page request and
     * lowered again by requestFailed if that page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Rows shown so far and the total the server reports; comparing them decides between another
     * page and ending load-more. Both start at 0, so a scroll to the end before any response
     * arrives ends loading.
     */
    private int currentCount = 0;
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTitle("我的关注");
        showBaseLine(View.VISIBLE);
        setHeadVisibility(View.VISIBLE);
    }

    private void initView() {
        swipe_ly =  findViewById(R.id.swipe_ly);
        rv = findViewById(R.id.rl);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new ItemDivider().setDividerWith(1).setDividerColor(Color.parseColor("#ffe2e2e2")));

        adapter = new AttentionAdapter(mList);
        adapter.bindToRecyclerView(rv);

        //空态显示
        baseEmptyView = new BaseEmptyView(this,R.drawable.iv_no_attention_icon);
        // The empty view also acts as the loading indicator, because requestData switches it to
        // its loading type before every request.
        adapter.setEmptyView(baseEmptyView);

        //添加下拉加载更多
        attachRefreshListener();
    }

    private void attachRefreshListener() {
        loadMoreListener();
        loadUpListener();
    }


    /**
     * 下拉刷新
     */
    private void loadUpListener() {
        swipe_ly.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestFirstData();
            }
        });

    }

    /***
     * 上拉加载更多
     */
    private void loadMoreListener() {

        if (adapter != null) {

            adapter.setEnableLoadMore(true);//开启加载更多
            adapter.openLoadAnimation();//开启动画
            adapter.disableLoadMoreIfNotFullPage();

            //自定义加载更多的界面
            adapter.setLoadMoreView(new CustomLoadMoreView());

            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The check runs one second after the end is reached. Example with 23 followed
                    // shops and pageSize 10: after page 2, currentCount is 20 < 23, so page 3 is
                    // requested; after page 3, 23 >= 23 and loading ends.
                    rv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentCount >= totalCount) {
                                adapter.loadMoreEnd();
                            } else {
                                pageIndex++;
                                requestData();
                            }
                        }
                    }, 1000);
                }
            }, rv);
        }


    }

    private void requestFirstData() {
        // Restart at page one and empty the rows first, so the first page replaces the old rows
        // instead of being appended after them.
        pageIndex = 1;



        if (pageIndex == 1) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches from page one each time the screen returns to the front, not only when it is
        // created.
        requestFirstData();
    }

    private void requestData() {
        // 加载中状态
        baseEmptyView.setType(BaseEmptyView.TYPE_LOADING);
        // The item count is read when the request starts, so for a first-page load it is 0 after
        // the clear in requestFirstData.
        HttpMethods.getInstance().getShopFollowList(pageIndex, pageSize, new BaseListSubscriber<ShopFollowListResponse>(this, baseEmptyView, adapter.getData().size()) {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                requestFailed();
            }

            @Override
            public void onNext(ShopFollowListResponse myCollectionResponse) {
                super.onNext(myCollectionResponse);
                if (myCollectionResponse == null) {
                    return;
                }
                if (myCollectionResponse.getCode() == 200) {
                    if (myCollectionResponse.getData()!=null){
                        // Each page is appended after the rows already shown, and currentCount is
                        // then read from the adapter, so it counts every page loaded since the
                        // last reset.
                        mList.addAll(myCollectionResponse.getData().getList());
                        adapter.notifyDataSetChanged();

                        totalCount = myCollectionResponse.getData().getTotal();
                        currentCount = adapter.getData().size();
                    }

                    // Page one came from pull-to-refresh or resume, so only the refresh spinner
                    // needs stopping. Later pages close the load-more footer, as complete while
                    // rows remain or as ended once the count reaches the total.
                    if (pageIndex == 1) {
                        swipe_ly.setRefreshing(false);
                    } else if (pageIndex > 1) {
                        if (currentCount < totalCount) {
                            adapter.loadMoreComplete();
                        } else if (currentCount == totalCount) {

                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(myCollectionResponse.getMessage())) {
                        ToastHelper.showToast(myCollectionResponse.getMessage(), MyAttentionActivity.this);
                    }
                    // A non-200 code is handled like a network error, so a later page's number is
                    // rolled back.
                    requestFailed();
                }
            }
        });
    }

    /**
     * Page one only stops the refresh spinner. A later page lowers pageIndex again so the next
     * scroll retries the same page, and it shows the load-more failure footer.
     */
    private void requestFailed() {
        if (pageIndex == 1) {
            swipe_ly.setRefreshing(false);
        } else if (pageIndex > 1) {
            pageIndex--;
            adapter.loadMoreFail();
        }
    }

    class AttentionAdapter extends BaseQuickAdapter<ShopFollowListResponse.DataBean.ListBean, BaseViewHolder> {
        public AttentionAdapter(@Nullable List<ShopFollowListResponse.DataBean.ListBean> data) {
            super(R.layout.item_atten_shop, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final ShopFollowListResponse.DataBean.ListBean item) {
            String avatar = item.getLogo();
            ImageLoaderManager.getInstance().displayGoods(avatar, (SelectableRoundedImageView) helper.getView(R.id.iv_shop));
            helper.setText(R.id.tv_shop_name,item.getShop_name());

            LinearLayout ll_item = helper.itemView.findViewById(R.id.ll_item);
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored, so the shop page is not opened twice.
                    if (MyUtils.getInstance().isFastClick()) {
                        return;
                    }

                    String shopID = item.getShop_id();
                    // Rows without a shop id do nothing when tapped.
                    if (!TextUtils.isEmpty(shopID)){
                        Intent intent = new Intent(MyAttentionActivity.this, ShoppingWebActivity.class);
                        // The id is URI-encoded so characters such as & or # cannot break the
                        // query string.
                        String encodedShopID = Uri.encode(shopID);
                        // Two addresses are passed. weburl carries the access token read from the
                        // shared cache, and weburl1 carries only the shop id.
                        intent.putExtra("weburl", "https://shop-h5.example/#/groupShop/home?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&shop_id=" + encodedShopID);
                        intent.putExtra("weburl1", "http://shop-h5.example/#/groupShop/home" + "?shop_id=" + encodedShopID);
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
