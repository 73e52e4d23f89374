/*
 * Binds each shopping-cart entry to a row that holds a vertical RecyclerView of goods. Every time
 * a row is bound, convert builds a fresh list of six placeholder entries and a new
 * BuyCarGoodsChildAdapter attached to that row's RecyclerView.
 */
package com.valvatro.second.secondui.adapter.my;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import java.util.ArrayList;
import java.util.List;

public class BuyCarGoodsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Holds only the child adapter created by the most recent convert call.
     */
    private BuyCarGoodsChildAdapter mAdapter;

    public BuyCarGoodsAdapter(@Nullable List<String> data) {
        super(R.layout.item_my_shop_buy_car, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RelativeLayout rl_order = helper.itemView.findViewById(R.id.rl_order);
        CheckBox cb_shop = helper.itemView.findViewById(R.id.cb_shop);
        TextView shop_name = helper.itemView.findViewById(R.id.tv_shop_name);
        RecyclerView rv = helper.itemView.findViewById(R.id.rv);
        // The layout manager is set on every bind, including when the row is recycled.
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        List<String> datas = new ArrayList<>();
        // Produces the labels "1" through "6": i runs from 0 to 5 and i + 1 is added.
        for (int i = 0; i < 6; i++) {
            datas.add("" + (i + 1));
        }
        mAdapter = new BuyCarGoodsChildAdapter(datas);
        mAdapter.bindToRecyclerView(rv);
    }
}
