/*
 * Shows a vertical list of logistics companies loaded from the server and hands the tapped
 * company's name back to the screen that opened it. initView builds the RecyclerView and adapter
 * over the shared data list before the request starts, so the response only has to append to that
 * list and notify the adapter. A tap on an item's name view sets RESULT_OK with the name under the
 * extra "company" and closes the screen.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.LogisticsCompanyResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class LogisticsCompanyActivity extends BaseActivity {
    /**
     * Backing list shared by reference with the adapter; addCompanyData appends to it and the
     * click listener reads from it by position, so both must use this same instance.
     */
    private List<LogisticsCompanyResponse.DataBean.CollBean> data = new ArrayList<>();
    /**
     * 物流公司列表
     */
    private RecyclerView rv_company;
    private LogisticsCompanyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logistics_company);
        setTitle("选择物流公司");
        initView();
        addCompanyData();
    }

    private void initView() {
        rv_company = (RecyclerView) findViewById(R.id.rv_company);

        rv_company.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets the data list itself, which is why appending to data and calling
        // notifyDataSetChanged later is enough to show the new rows.
        mAdapter = new LogisticsCompanyAdapter(data);
        mAdapter.bindToRecyclerView(rv_company);


        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                int id = view.getId();
                // convert registers only the name view as a child click target, so this check
                // matches the one click source the adapter reports.
                if (id == R.id.tv_company_name) {
                    Intent intent = new Intent();
                    // position indexes the shared data list; for example, a tap on the third row
                    // reads data.get(2).
                    intent.putExtra("company", data.get(position).getName());
                    setResult(RESULT_OK, intent);

                    finish();
                }
            }
        });
    }

    private void addCompanyData() {
        // The dialog is dismissed in both onError and onNext; onCompleted leaves it alone.
        LoadDialog.show(this);
        HttpMethods.getInstance().getAllLogisticsCompany(new Subscriber<LogisticsCompanyResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(LogisticsCompanyActivity.this);
            }

            @Override
            public void onNext(LogisticsCompanyResponse logisticsCompanyResponse) {
                LoadDialog.dismiss(LogisticsCompanyActivity.this);
                // Only code 200 counts as success; any other code or a null response shows a
                // failure toast and leaves the list unchanged.
                if (logisticsCompanyResponse != null && logisticsCompanyResponse.getCode() == 200) {
                    // A success with null data or a null coll adds nothing and shows no toast.
                    if (mAdapter != null && logisticsCompanyResponse.getData() != null && logisticsCompanyResponse.getData().getColl() != null) {
                        // addAll appends to whatever the list already holds rather than replacing
                        // it.
                        data.addAll(logisticsCompanyResponse.getData().getColl());
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    NToast.shortToast(LogisticsCompanyActivity.this, "物流公司列表获取失败");
                }
            }
        });
    }

    private class LogisticsCompanyAdapter extends BaseQuickAdapter<LogisticsCompanyResponse.DataBean.CollBean, BaseViewHolder> {

        public LogisticsCompanyAdapter(@Nullable List<LogisticsCompanyResponse.DataBean.CollBean> data) {
            super(R.layout.item_logistics_company, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LogisticsCompanyResponse.DataBean.CollBean item) {
            helper.setText(R.id.tv_company_name, item.getName());
            // Registering the name view as a child click target is what makes the activity's
            // OnItemChildClickListener fire for it.
            helper.addOnClickListener(R.id.tv_company_name);
        }
    }
}
