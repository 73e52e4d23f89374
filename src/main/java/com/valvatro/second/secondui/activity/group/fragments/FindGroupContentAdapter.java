/*
 * Binds recommended or categorised groups to rows of item_find_group_layout, showing the name, a
 * rounded portrait with an error image, and an enter button whose state follows the row's is_join
 * flag. Taps on that button reach the hosting screen through the adapter's child-click listener,
 * which FindGroupContentFragment uses to join the group.
 */
package com.valvatro.second.secondui.activity.group.fragments;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.ShopGroupRecommendResponse;

import java.util.List;

public class FindGroupContentAdapter extends BaseQuickAdapter<ShopGroupRecommendResponse.ResultBean, BaseViewHolder> {

    public FindGroupContentAdapter(@Nullable List<ShopGroupRecommendResponse.ResultBean> data) {
        super(R.layout.item_find_group_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopGroupRecommendResponse.ResultBean bean) {
        helper.setText(R.id.tv_group_detail_name, bean.getName());
        Glide.with(mContext)
                .load(bean.getPortrait_uri())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .error(R.drawable.error))
                .into((ImageView) helper.getView(R.id.iv_head));

        TextView btnEnter = helper.getView(R.id.btn_enter);
        // Flag 0 enables the button and registers it for child clicks; flag 1 disables it and
        // labels it as joined.
        if (bean.getIs_join() == 0) {
            btnEnter.setEnabled(true);
            helper.addOnClickListener(R.id.btn_enter);
            btnEnter.setText("加入");
        } else if (bean.getIs_join() == 1) {
            btnEnter.setEnabled(false);
            btnEnter.setText("已加入");
        }
    }
}
