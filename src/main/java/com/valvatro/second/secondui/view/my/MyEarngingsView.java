/*
 * Shows a vertical, paged list of profit-detail entries fetched from the server. The tag given at
 * construction picks one of three request types. Construction inflates the layout, wires the
 * adapter and loads page 1. Scrolling to the end fires the adapter's load-more listener, which
 * advances the page and calls the same request. The response callback reads the shared mIsLoadMore
 * flag and page counter to decide whether to replace or append rows. For type 1 it also writes the
 * total into the text view passed in.
 */
package com.valvatro.second.secondui.view.my;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.ChargerDetailedAdapter;
import com.valvatro.second.secondui.bean.wallet.ChargerDetailedBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.SimpleDividerDecoration;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MyEarngingsView extends LinearLayout {
    private RecyclerView mRv;
    private Context mContext;
    /**
     * Page number of the next request, starting at 1. It is incremented before each load-more and
     * decremented back if that load fails.
     */
    private int page = 1;
    private ChargerDetailedAdapter mAdapter;
    private List<ChargerDetailedBean.DataBean.CollBean> list=new ArrayList<>();
    /**
     * Tells the response callback whether to append to the list or replace it.
     */
    private boolean mIsLoadMore;
    private String mTag;
    private TextView tv_my_profit;
    //暂时把type设为全局变量
    private String type;
    /**
     * Data from the last successful response, read by getTotalMoney. It stays null until a
     * response arrives.
     */
    private ChargerDetailedBean.DataBean dataBean;
    public MyEarngingsView(Context context, String tag,TextView textView) {
        super(context);
        mContext = context;
        mTag = tag;
        tv_my_profit = textView;
        LayoutInflater.from(mContext).inflate(R.layout.view_my_red_packet, this);
        initView();
        // initView must come first, because the request callbacks use mAdapter.
        initData();
    }

    private void initData() {
        LoadDialog.show(mContext);
        page = 1;
        mIsLoadMore = false;
        request();
    }


    private void initView() {

        mRv = (RecyclerView) findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRv.addItemDecoration(new SimpleDividerDecoration(mContext, R.dimen.divider_small_height));

        mAdapter = new ChargerDetailedAdapter(list);
        mAdapter.bindToRecyclerView(mRv);
        mAdapter.openLoadAnimation();

        mAdapter.disableLoadMoreIfNotFullPage();
        attachListener();
    }

    private void attachListener() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                mIsLoadMore = true;
                request();
            }
        }, mRv);
    }

    private void request() {
        // Recomputed from mTag on every request: "one", "two" and "three" map to "1", "2" and "3",
        // and any other tag leaves it empty.
        type = "";
        switch (mTag) {
            case "one":
                type = "1";
                break;
            case "two":
                type = "2";
                break;
            case "three":
                type = "3";
                break;
        }
        HttpMethods.getInstance().getProfitDetails(type, page, new Subscriber<ChargerDetailedBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(mContext);
                // Only load-more leaves the adapter in a loading state that needs clearing. The
                // failed page is requested again on the next load-more.
                if (mIsLoadMore) {
                    page--;
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onNext(ChargerDetailedBean coinBean) {
                if (coinBean.getCode() == 200) {
                    dataBean=coinBean.getData();
                    if (type.equals("1")){
                        tv_my_profit.setText(""+dataBean.getTotal_money());
                    }

                    if (mIsLoadMore) {
                        // Rows are appended only while the list holds fewer items than the
                        // server's count. For example, with 20 rows shown and a count of 20, the
                        // adapter is told there is nothing more to load.
                        if (mAdapter.getData().size() < coinBean.getData().getCount()) {
                            mAdapter.addData(coinBean.getData().getColl());
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        // A first-page load replaces whatever the adapter held instead of
                        // appending to it.
                        mAdapter.setNewData(coinBean.getData().getColl());
                    }
                } else {
                    ToastHelper.showToast("请求失败", mContext);
                    if (mIsLoadMore) {
                        page--;
                        mAdapter.loadMoreComplete();
                    }
                }
            }
        });
    }

    public float getTotalMoney(){
        if (dataBean!=null){
            return dataBean.getTotal_money();
        }
        // Returns 0 until a successful response has arrived.
        return 0;
    }
}
