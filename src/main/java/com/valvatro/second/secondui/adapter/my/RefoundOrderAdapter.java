/*
 * Shows refund orders, one row per string in the list, with a link to the refund detail screen and
 * a nested list of goods. The row's own string is not read; each bind builds a fresh goods adapter
 * over the three entries "0", "1" and "2".
 */
package com.valvatro.second.secondui.adapter.my;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyRefundDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class RefoundOrderAdapter extends BaseQuickAdapter<String, BaseViewHolder>  {

    /**
     * Overwritten on every bind, so it only ever refers to the goods adapter of the row bound most
     * recently.
     */
    private OrderGoodsAdapter mGoodsAdapter;

    public RefoundOrderAdapter(@Nullable List<String> data) {
        super(R.layout.item_refound_or_seal, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tvSeeRefundDetail = helper.itemView.findViewById(R.id.tv_see_refund_detail);
        tvSeeRefundDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `mContext` is not declared here; it comes from `BaseQuickAdapter`.
                mContext.startActivity(new Intent(mContext, MyRefundDetailsActivity.class));
            }
        });

        // The layout manager and the goods adapter are set up anew on each bind, so a recycled row
        // never keeps the previous row's goods.
        RecyclerView rv = helper.itemView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add("" + i);
        }
        mGoodsAdapter = new OrderGoodsAdapter(list);
        mGoodsAdapter.bindToRecyclerView(rv);

    }
}
