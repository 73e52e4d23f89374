/*
 * Binds order goods rows from a list of strings, loading each row's goods image through the shared
 * ImageLoaderManager instance into the row's iv_goods view.
 */
package com.valvatro.second.secondui.adapter.my;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.util.ImageLoaderManager;

import java.util.List;

public class OrderGoodsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public OrderGoodsAdapter(@Nullable List<String> data) {
        super(R.layout.item_order_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The item string isn't passed on; the image view is found through the holder, which
        // caches view lookups.
        ImageLoaderManager.getInstance().displayGoods("", (ImageView) helper.getView(R.id.iv_goods));
    }
}
