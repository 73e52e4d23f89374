/*
 * Shows the user's MYC detail records as a paged list, in the same way as the M-point list. The
 * difference is that items come from getData().getColl(). initData requests page 1 and replaces
 * the list. Scrolling to the end advances the page and appends. A page with fewer than 20 records
 * stops further loading, and a failed load-more steps the page back so the same page is asked for
 * again.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.MYCDetailsAdapter;
import com.valvatro.second.secondui.bean.wallet.MYCDetailsBean;
import com.valvatro.second.secondui.http.BaseListSubscriber;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.SimpleDividerDecoration;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MYCListActivity extends BaseActivity {

    private RecyclerView mRv;
    private MYCDetailsAdapter mAdapter;
    /**
     * Starts false for the first page. Once the load-more listener sets it, it stays true for
     * every later reply in this class.
     */
    private boolean mIsLoadMore;
    private int page;
    private BaseEmptyView emptyView;
    private List<MYCDetailsBean.DataBean.CollBean> beans = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_charge_list);

        initView();
        initData();
    }

    private void initView() {
        setTitle("明细");
        mRv = (RecyclerView) findViewById(R.id.ids_list);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new SimpleDividerDecoration(this,R.dimen.divider_small_height));
        mAdapter = new MYCDetailsAdapter(beans);
        mAdapter.bindToRecyclerView(mRv);
        mAdapter.openLoadAnimation();
        mAdapter.disableLoadMoreIfNotFullPage();

        emptyView = new BaseEmptyView(this,R.drawable.ic_no_data_points,"暂无MYC积分");

        mAdapter.setEmptyView(emptyView);

        attachListener();

    }

    private void attachListener() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raise the page first, then mark append mode, then request, because request()
                // reads both fields when the reply arrives.
                page++;
                mIsLoadMore = true;
                request();
            }
        },mRv);
    }

    private void initData() {
        LoadDialog.show(this);
        page = 1;
        mIsLoadMore = false;

        request();
    }

    private void request() {
        emptyView.setType(BaseEmptyView.TYPE_LOADING);
        // The adapter's current item count is taken at the moment the request starts.
        HttpMethods.getInstance().getMYCDetails(page, new BaseListSubscriber<MYCDetailsBean>(this, emptyView,mAdapter.getData().size()) {
            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                if (mIsLoadMore) {
                    // Rolls back the increment from onLoadMoreRequested. For example, a failed
                    // page 4 leaves page at 3.
                    page--;
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onNext(MYCDetailsBean mycDetailsBean) {
                super.onNext(mycDetailsBean);

                if (mycDetailsBean.getCode() == 200) {
                    if (mIsLoadMore) {
                        mAdapter.addData(mycDetailsBean.getData().getColl());
                        // Fewer than 20 records means no more pages. For example, 7 records calls
                        // loadMoreEnd, and 20 calls loadMoreComplete so the next scroll can fetch
                        // another page.
                        if(mycDetailsBean.getData().getColl().size()<20){
                            mAdapter.loadMoreEnd();
                        }else{
                            mAdapter.loadMoreComplete();
                        }

                    } else {
                        // The first reply replaces the adapter's data with that page's records.
                        mAdapter.setNewData(mycDetailsBean.getData().getColl());
                    }
                } else {
                    ToastHelper.showToast("请求失败", MYCListActivity.this);
                }
            }
        });

    }
}
