/*
 * Binds each GoodsInfoSingle of a confirm-order list to one row: the image, the name, a price with
 * two decimals after the RMB sign, and the count prefixed with x.
 */
package com.valvatro.second.secondui.activity.my.singleshop.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.GoodsInfoSingle;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 单店确认订单的商品列表：每行一件商品（图片、名称、单价、数量）
 */
public class SingleConfirmOrderAdapter extends BaseQuickAdapter<GoodsInfoSingle, BaseViewHolder> {

    public SingleConfirmOrderAdapter(@Nullable List<GoodsInfoSingle> data) {
        super(R.layout.item_confirm_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfoSingle item) {
        ImageLoaderManager.getInstance().displayGoods(item.getImage(), (ImageView) helper.getView(R.id.iv_head));
        helper.setText(R.id.tv_content, item.getName());
        String price = item.getPrice();
        // Rounding is HALF_UP, so "12.345" becomes 12.35. An empty price skips formatting, and a
        // null price leaves only the sign.
        if (!TextUtils.isEmpty(price)) {
            // 单价保留两位小数，如 "12.5" 显示为 ￥12.50
            price = new BigDecimal(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        helper.setText(R.id.tv_price, MyUtils.getRMBSignal() + (price == null ? "" : price));
        // The specification line is set empty on every bind rather than filled from the item.
        helper.setText(R.id.tv_specifications, "");
        helper.setText(R.id.tv_number, "x" + item.getCount());
    }
}
