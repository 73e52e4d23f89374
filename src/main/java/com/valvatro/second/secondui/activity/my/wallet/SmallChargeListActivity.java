/*
 * Shows a paged list of wallet detail entries in a RecyclerView, loading from one of two endpoints
 * chosen by the "type" intent extra ("recharge" or anything else). onCreate sets up the list and
 * the load-more listener, then initData fetches page 0. Each scroll to the bottom increments page
 * and sets mIsLoadMore before calling request again. The callbacks read those two shared fields to
 * decide whether to replace or append the data, and they roll page back when a load-more fails.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.ChargerDetailedAdapter;
import com.valvatro.second.secondui.bean.wallet.ChargerDetailedBean;
import com.valvatro.second.secondui.http.BaseListSubscriber;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.SimpleDividerDecoration;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 用途：零钱明细详情
 */

public class SmallChargeListActivity extends BaseActivity{
    private RecyclerView mRv;
    private ChargerDetailedAdapter mAdapter;
    private BaseEmptyView emptyView;
    private int page;
    private String type;
    private boolean mIsLoadMore;
    private List<ChargerDetailedBean.DataBean.CollBean> beans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_charge_list);
        initView();
        initData();
    }

    private void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        if (type.equals("recharge")){
            setTitle("零钱明细");
        }else {
            setTitle("通证明细");
        }
        mRv = (RecyclerView) findViewById(R.id.ids_list);

        mRv.setLayoutManager(new LinearLayoutManager(this));
        // The divider height comes from a dimension resource, so it scales with screen density.
        mRv.addItemDecoration(new SimpleDividerDecoration(this, R.dimen.divider_small_height));

        mAdapter = new ChargerDetailedAdapter(beans);
        mAdapter.bindToRecyclerView(mRv);
        mAdapter.openLoadAnimation();
        // The no-argument form works on the RecyclerView bound just above, so bindToRecyclerView
        // must run first.
        mAdapter.disableLoadMoreIfNotFullPage();

        emptyView = new BaseEmptyView(this, R.drawable.ic_no_data_points, "暂无零钱明细");
        mAdapter.setEmptyView(emptyView);

        attachListener();
    }

    private void attachListener() {
        // The listener is tied to mRv so the adapter can detect the end of the list; it only bumps
        // the page and flags load-more mode, and request does the rest.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                mIsLoadMore = true;
                request();
            }
        }, mRv);
    }


    private void initData() {
        // The dialog shown here is dismissed by the subscriber's callbacks in the non-recharge
        // branch.
        LoadDialog.show(this);
        // A full reload starts from page 0 and clears load-more mode, so the response replaces the
        // list instead of appending to it.
        page = 0;
        mIsLoadMore = false;
        request();
    }

    private void request(){
        // The empty view shows a loading state during each request, which matters only while the
        // list has no items.
        emptyView.setType(BaseEmptyView.TYPE_LOADING);
        if (type.equals("recharge")){
            HttpMethods.getInstance().getRechargeDetails(page,new BaseListSubscriber<ChargerDetailedBean>
                    (SmallChargeListActivity.this, emptyView, mAdapter.getData().size()){
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (mIsLoadMore) {
                        // Rolling the page back means the next scroll retries the same page: if
                        // page 2 fails, page returns to 1, and the next load-more asks for 2
                        // again.
                        page--;
                        mAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onNext(ChargerDetailedBean chargerDetailedBean) {
                    super.onNext(chargerDetailedBean);
                    if (chargerDetailedBean.getCode() == 200){
                        if (mIsLoadMore) {
                            // The size is checked before appending; with a count of 25, a list of
                            // 20 items takes the new page, while a list of 25 ends load-more and
                            // the fetched items are dropped.
                            if (mAdapter.getData().size() < chargerDetailedBean.getData().getCount()) {
                                mAdapter.addData(chargerDetailedBean.getData().getColl());
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        } else {
                            // In first-load mode the response replaces whatever the adapter held.
                            mAdapter.setNewData(chargerDetailedBean.getData().getColl());

                        }
                    }else {
                        NToast.shortToast(SmallChargeListActivity.this, R.string.request_data_error);
                        if (mIsLoadMore) {
                            page--;
                            mAdapter.loadMoreComplete();
                        }
                    }

                }
            });
        }else {
            // This branch uses a plain Subscriber, so it dismisses the loading dialog itself on
            // both completion and error.
            HttpMethods.getInstance().getPassCardDetails(page, new Subscriber<ChargerDetailedBean>() {
                @Override
                public void onCompleted() {
                    LoadDialog.dismiss(SmallChargeListActivity.this);
                }

                @Override
                public void onError(Throwable e) {
                    LoadDialog.dismiss(SmallChargeListActivity.this);
                    if (mIsLoadMore) {
                        page--;
                        mAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onNext(ChargerDetailedBean chargerDetailedBean) {
                    if (chargerDetailedBean.getCode() == 200){
                        if (mIsLoadMore) {
                            if (mAdapter.getData().size() < chargerDetailedBean.getData().getCount()) {
                                mAdapter.addData(chargerDetailedBean.getData().getColl());
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        } else {
                            mAdapter.setNewData(chargerDetailedBean.getData().getColl());

                        }
                    }else {
                        ToastHelper.showToast("请求失败", SmallChargeListActivity.this);
                        if (mIsLoadMore) {
                            page--;
                            mAdapter.loadMoreComplete();
                        }
                    }
                }
            });
        }

    }
}
