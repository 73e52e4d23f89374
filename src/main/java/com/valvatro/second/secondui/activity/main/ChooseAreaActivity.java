/*
 * Lists area codes fetched from the server and returns the tapped entry to the calling activity as
 * its result. The adapter starts empty and is filled only when the request succeeds with code 200.
 * A load dialog covers the wait and is dismissed in both callbacks. A failed request shows a toast
 * and closes the screen, so the caller gets no result.
 */
package com.valvatro.second.secondui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.ChooseAreaAdapter;
import com.valvatro.second.secondui.bean.AreaCodeBean;
import com.valvatro.second.secondui.util.ItemDivider;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;

public class ChooseAreaActivity extends BaseActivity {
    private RecyclerView mRv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area);
        initView();
        initData();
    }

    private void initView(){
        setTitle(getString(R.string.choose_area));
        mRv=(RecyclerView)findViewById(R.id.rv_choose_area);
    }

    private void initData(){
        mRv.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider in color_gray_e2e2e2 between rows, 1dp wide after conversion to pixels
        // for the device.
        mRv.addItemDecoration(new ItemDivider()
                .setDividerColor(mContext.getResources().getColor(R.color.color_gray_e2e2e2))
        .setDividerWith(Resolution.getInstance().dp2px(1)));
        // Declared final so the click listener and the request callback can both use it; the empty
        // list is replaced later by setNewData.
        final ChooseAreaAdapter chooseAreaAdapter=new ChooseAreaAdapter(new ArrayList<AreaCodeBean.ResultBean>());
        chooseAreaAdapter.bindToRecyclerView(mRv);
        chooseAreaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent();
                // The bean is taken by position from the adapter's current data and stored under
                // the "bean" extra.
                intent.putExtra("bean",(AreaCodeBean.ResultBean)adapter.getData().get(position));
                // A result is set only when an item is tapped, so leaving by back gives the caller
                // no "bean".
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        LoadDialog.show(this);
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Whatever action.getAreaCode returns is what onSuccess receives as result and
                // casts to AreaCodeBean.
                return action.getAreaCode();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(ChooseAreaActivity.this);
                AreaCodeBean bean=(AreaCodeBean) result;
                // Any other code leaves the list empty with no message, and the screen stays open.
                if(bean.getCode()==200){
                    chooseAreaAdapter.setNewData(bean.getResult());
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(ChooseAreaActivity.this);
                NToast.shortToast(ChooseAreaActivity.this,R.string.request_data_error);
                finish();
            }
        });
    }
}
