/*
 * Binds each String row to a layout holding a nested RecyclerView, which it fills through
 * MyOrderGoodChildAdapter. The row's own string is never read, and every row shows the same four
 * generated entries.
 */
package com.valvatro.second.secondui.adapter.my.order;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.MyOrderGoodChildAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDetailGoodAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;
    private MyOrderGoodChildAdapter mAdapter;

    public MyOrderDetailGoodAdapter(List<String> data) {
        super(R.layout.item_order_detail_good, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        RecyclerView rv_goods = baseViewHolder.itemView.findViewById(R.id.rv);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // A new list is built on each bind, holding "0", "1", "2" and "3" no matter which item is
        // bound.
        List<String> dataList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            dataList.add("" + i);
        }
        // A new child adapter replaces the previous one on each bind, so the field keeps only the
        // last bound row's adapter.
        mAdapter = new MyOrderGoodChildAdapter(dataList);
        mAdapter.bindToRecyclerView(rv_goods);
    }
}
