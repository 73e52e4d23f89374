/*
 * Adapter that inflates item_shop_chat_goods for each string in its list through BaseQuickAdapter.
 */
package com.valvatro.second.secondui.adapter.my;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import java.util.List;

public class MyShopGoodsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MyShopGoodsAdapter(@Nullable List<String> data) {
        super(R.layout.item_shop_chat_goods, data);

    }

    /**
     * Rows stay as the layout inflates them; the item string isn't read.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
