/*
 * Binds each cart section to a row with a vertical RecyclerView of goods and a link that opens a
 * coupon bottom sheet. Each convert call creates six placeholder entries and a new
 * MyShopGoodsAdapter for that row's RecyclerView. The coupon sheet is built by MyBottomDialogUtil,
 * which passes the inflated view and dialog back so this class can wire the sheet's buttons.
 */
package com.valvatro.second.secondui.adapter.my;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class MyShopBuyCarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Refers only to the child adapter made by the latest convert call.
     */
    private MyShopGoodsAdapter mAdapter;
    private Dialog mDialog;

    public MyShopBuyCarAdapter(List<String> data) {
        super(R.layout.item_shop_chat, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RecyclerView rv = helper.itemView.findViewById(R.id.rv);
        TextView tvSendMsg = helper.itemView.findViewById(R.id.tv_send_msg);
        // The listener is attached on every bind, so a recycled row also opens the coupon sheet.
        tvSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponDialog();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        List<String> datas = new ArrayList<>();
        // i is incremented before it is used, so the labels are "1" through "6" and the loop stops
        // after six entries.
        for (int i = 0; i < 6; ) {
            i++;
            datas.add("" + i);
        }
        mAdapter = new MyShopGoodsAdapter(datas);
        mAdapter.bindToRecyclerView(rv);
    }

    /**
     * Each call builds a new dialog helper and sheet; nothing is kept between calls.
     */
    private void openCouponDialog() {
        MyBottomDialogUtil myBottomDialogUtil = new MyBottomDialogUtil(mContext);
        myBottomDialogUtil.showMyBottomDialog(R.layout.dialog_my_coupon, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View view, Dialog myDialog) {
                TextView tv_get = (TextView) view.findViewById(R.id.tv_get);
                Button btn_close = (Button) view.findViewById(R.id.btn_close);
                tv_get.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only shows a "claimed successfully" toast; the sheet stays open.
                        ToastHelper.showToast("领取成功", mContext);
                    }
                });
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses only when the dialog exists and is showing, so a repeated
                        // close tap does nothing.
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                    }
                });
            }
        });
    }
}
