/*
 * Shows the third-level categories as image-and-label tiles inside a Category2Adapter row. Images
 * load through Glide with one image used while loading, when the URL is null and on error. Tapping
 * a tile opens ShoppingWebActivity on a shop page filtered by that category's name.
 */
package com.valvatro.second.secondui.activity.group.fragments.shop;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.my.OrderGoodsAdapter;
import com.valvatro.second.secondui.bean.shop.ProductCategoryBean;
import com.valvatro.second.secondui.http.util.SpUtils;

import java.util.List;

public class Category3Adapter extends BaseQuickAdapter<ProductCategoryBean.DataBean.ChildBeanX.ChildBean, BaseViewHolder> {

    private OrderGoodsAdapter mGoodsAdapter;

    public Category3Adapter(@Nullable List<ProductCategoryBean.DataBean.ChildBeanX.ChildBean> data) {
        super(R.layout.img_text_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCategoryBean.DataBean.ChildBeanX.ChildBean item) {
        TextView textView = helper.itemView.findViewById(R.id.tv_text);
        ImageView imageView = helper.itemView.findViewById(R.id.img_bak);
        textView.setText(item.getName());
        Glide.with(mContext).load(item.getImg()).apply(getGlideOption()).into(imageView);


        // The listener is set again on every bind, so a recycled tile always opens the category of
        // its current item.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                // The cached access token is read at click time, and the name is URL-encoded so
                // spaces and non-ASCII characters survive in the q parameter; for example a space
                // in the name becomes %20.
                intent.putExtra("weburl", "https://shop.example/#/groupShop/classifyGoods?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&q=" + Uri.encode(item.getName()));
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Placeholder, fallback and error share one image, so a tile without a picture looks the same
     * whether its image is loading, absent or failed.
     */
    private RequestOptions getGlideOption() {
        RequestOptions requestOptions = new RequestOptions()
                // 设置占位图
                .placeholder(R.drawable.iv_miao_yin_no_data)
                // 设置找不到图
                .fallback(R.drawable.iv_miao_yin_no_data)
                .error(R.drawable.iv_miao_yin_no_data);
        return requestOptions;
    }
}
