/*
 * Lists withdrawal records page by page and opens WithdrawalDetailsActivity for a tapped row.
 * initView binds the adapter to an empty backing list, initData loads page 1 behind the loading
 * dialog, and initListener wires load-more and item taps. requestData serves both the first load
 * and load-more. The mIsLoadMore flag tells its callbacks whether to replace or append and whether
 * to step the page back on failure.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.WithdrawalRecordsRecordAdapter;
import com.valvatro.second.secondui.bean.wallet.DataBean;
import com.valvatro.second.secondui.bean.wallet.WithdrawalRecordsBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.ItemDivider;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 描述:提现记录
 */
public class WithdrawalRecordsActivity extends BaseActivity {
   private RecyclerView mRecyclerView;
    /**
     * Page number sent to the server, starting at 1.
     */
    private int page;
    private boolean mIsLoadMore;
    private List<DataBean> mWithdrawalRecordBeans;
    private WithdrawalRecordsRecordAdapter mWithdrawalRecordAdapter;
    private TextView mNoData;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_records);
        initView();
        initData();
        initListener();
    }
    private void initView() {
        setTitle("提现记录");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_link);
        mNoData = (TextView) findViewById(R.id.tv_no_data);
        mNoData.setText("暂无提现记录..");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new ItemDivider()
                .setDividerWith(Resolution.getInstance().dp2px(1.0F))
                .setDividerColor(Color.parseColor("#f4f4f4")));
        mWithdrawalRecordBeans = new ArrayList<>();
        mWithdrawalRecordAdapter = new WithdrawalRecordsRecordAdapter(mWithdrawalRecordBeans);
        mWithdrawalRecordAdapter.bindToRecyclerView(mRecyclerView);
        // Asks the adapter to turn load-more off while its items do not fill the visible list.
        mWithdrawalRecordAdapter.disableLoadMoreIfNotFullPage();
    }


    private void initData() {
        page = 1;
        mIsLoadMore = false;
        LoadDialog.show(this);
        requestData();
    }
    private void initListener() {
        mWithdrawalRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request and stepped back if that request
                // fails.
                page++;
                mIsLoadMore = true;
                requestData();
            }
        },mRecyclerView);
        mWithdrawalRecordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                intent = new Intent(WithdrawalRecordsActivity.this, WithdrawalDetailsActivity.class);
                // Only "id" is sent, with no "type", so the details screen takes its default
                // branch and loads a withdrawal record.
                intent.putExtra("id", ((DataBean)adapter.getItem(position)).getId());
                startActivity(intent);
            }
        });
    }
    private void requestData() {
        HttpMethods.getInstance().WithdrawalRecords(page, new Subscriber<WithdrawalRecordsBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(WithdrawalRecordsActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(WithdrawalRecordsActivity.this);
                // A failed load-more steps the page back: if the request for page 3 fails, page
                // returns to 2 and the next scroll retries 3. loadMoreComplete lets the footer
                // accept another attempt.
                if (mIsLoadMore) {
                    page--;
                    mWithdrawalRecordAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onNext(WithdrawalRecordsBean bean) {
                if (bean.getCode() == 200) {
                    if (mIsLoadMore) {
                        mWithdrawalRecordAdapter.addData(bean.getData());
                        // A page with fewer than 20 items counts as the last one, and loadMoreEnd
                        // stops further load-more requests. A full page of 20 leaves load-more
                        // open.
                        if (bean.getData().size() < 20) {
                            mWithdrawalRecordAdapter.loadMoreEnd();
                        } else {
                            mWithdrawalRecordAdapter.loadMoreComplete();
                        }
                    } else {

                        // The first load replaces the whole list and shows the empty label when no
                        // records come back.
                        if (bean.getData().size() < 1) {
                            mNoData.setVisibility(View.VISIBLE);
                        } else {
                            mNoData.setVisibility(View.GONE);
                        }
                        mWithdrawalRecordAdapter.setNewData(bean.getData());
                    }
                } else if (mIsLoadMore) {
                    page--;
                    mWithdrawalRecordAdapter.loadMoreComplete();
                }
            }
        });
    }
}
