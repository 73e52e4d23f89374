/*
 * Shows a confirm-order screen with a goods list and two actions. One opens a bottom dialog for
 * choosing a delivery method; the other opens LocationCityActivity to change the address. onCreate
 * finds the views and wires the click handlers before filling the goods RecyclerView. Both lists
 * are built locally from index strings, and nothing selected in the dialog or the city screen is
 * read back here.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.find.location.LocationCityActivity;
import com.valvatro.second.secondui.adapter.my.MyChoiceSendAdapter;
import com.valvatro.second.secondui.adapter.my.order.MyOrderDetailGoodAdapter;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.SimpleDividerDecoration;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyAffirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private MyOrderDetailGoodAdapter mGoodsAdapter;
    private RecyclerView mRv;

    /**
     * 选择发货方式
     */
    private LinearLayout ll_choiceSend;
    /**
     * 修改地址
     */
    private LinearLayout ll_updateLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirm_order);
        initView();
        // Must run after initView, because mRv is only assigned in findView.
        assignRv();


    }

    private void initView() {
        setTitle("确认订单");
        findView();
        bindEvent();
    }

    private void bindEvent() {
        ll_updateLocation.setOnClickListener(this);
        ll_choiceSend.setOnClickListener(this);
    }

    private void findView() {
        ll_choiceSend = (LinearLayout) findViewById(R.id.ll_choice_send);
        ll_updateLocation = (LinearLayout) findViewById(R.id.ll_update_send_location);
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    private void assignRv() {
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        List<String> data = new ArrayList<>();
        // Builds the strings "0", "1" and "2", one row each, for MyOrderDetailGoodAdapter.
        for (int i = 0; i < 3; i++) {
            data.add(i + "");
        }
        mGoodsAdapter = new MyOrderDetailGoodAdapter(data);
        mGoodsAdapter.bindToRecyclerView(mRv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choice_send: {
                openChoiceSendDialog();
            }

            break;
            case R.id.ll_update_send_location: {
                // Started without a request code, so no result comes back and this screen does not
                // update the address afterwards.
                startActivity(LocationCityActivity.class);

            }

            break;

        }
    }

    /**
     * 选择发货方式---弹窗
     */
    private void openChoiceSendDialog() {
        // A new MyBottomDialogUtil is made on each tap; the dialog's inner views are wired in
        // myFindViewById, which receives the inflated view and its Dialog.
        MyBottomDialogUtil dialogUtil = new MyBottomDialogUtil(this);
        dialogUtil.showMyBottomDialog(R.layout.dialog_my_choice_sen, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View view, final Dialog dialog) {
                Button btn_close = (Button) view.findViewById(R.id.btn_close);
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null and isShowing checks make a tap on close harmless when the
                        // dialog is already gone.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                    }
                });

                RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);


                rv.setLayoutManager(new LinearLayoutManager(MyAffirmOrderActivity.this, LinearLayoutManager.VERTICAL, false));
                rv.addItemDecoration(new SimpleDividerDecoration(MyAffirmOrderActivity.this, R.dimen.divider_small_height));

                List<String> data = new ArrayList<>();
                // Builds two entries, "0" and "1", as the delivery options shown by
                // MyChoiceSendAdapter.
                for (int i = 0; i < 2; i++) {
                    data.add(i + "");
                }

                MyChoiceSendAdapter adapter = new MyChoiceSendAdapter(data);
                adapter.bindToRecyclerView(rv);


            }
        });

    }
}
