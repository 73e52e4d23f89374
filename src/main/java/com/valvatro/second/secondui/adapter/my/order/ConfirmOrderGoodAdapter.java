/*
 * Binds one GoodsInfo per row of a nested goods list. It loads the product image and fills in the
 * name, the price, the SKU option text and the quantity. The price arrives as text, is parsed to a
 * double and is redisplayed with two decimals after the currency sign.
 */
package com.valvatro.second.secondui.adapter.my.order;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.shopcat.GoodsInfo;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.MyUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品列表Item
 */
public class ConfirmOrderGoodAdapter extends BaseQuickAdapter<GoodsInfo, BaseViewHolder> {

    public ConfirmOrderGoodAdapter(@Nullable List<GoodsInfo> data) {
        super(R.layout.item_confirm_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo item) {
        ImageLoaderManager.getInstance().displayImage(item.getProduct_image(),(ImageView) helper.getView(R.id.iv_head));
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_specifications = helper.getView(R.id.tv_specifications);
        TextView tv_number = helper.getView(R.id.tv_number);

        tv_content.setText(item.getName());
        // Parsing fails with NumberFormatException on a non-numeric price, and this happens before
        // any price text is set.
        double productPrice  = Double.valueOf(item.getProduct_price());
        DecimalFormat df = new DecimalFormat("0.00");
        // HALF_UP rounding with the "0.00" pattern always shows two decimals: 7 shows as "7.00",
        // 19.5 as "19.50" and 3.456 as "3.46".
        df.setRoundingMode(RoundingMode.HALF_UP);
        tv_price.setText(MyUtils.getRMBSignal() + df.format(productPrice));
        tv_specifications.setText(item.getCustom_option_sku());
        // The quantity is prefixed with "x", so a qty of 3 displays as "x3".
        tv_number.setText("x" + item.getQty());
    }
}
