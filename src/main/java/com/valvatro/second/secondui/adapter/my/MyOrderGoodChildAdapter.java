/*
 * Adapter that inflates item_order_detail_good_child for each string in its list through
 * BaseQuickAdapter.
 */
package com.valvatro.second.secondui.adapter.my;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import java.util.List;

public class MyOrderGoodChildAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MyOrderGoodChildAdapter(@Nullable List<String> data) {
        super(R.layout.item_order_detail_good_child, data);

    }

    /**
     * Rows stay as inflated; neither the helper nor the item is used.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
