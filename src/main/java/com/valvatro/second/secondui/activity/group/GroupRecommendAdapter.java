/*
 * Binds recommended groups to rows. Each row shows the group name, its avatar cropped to a circle
 * by Glide with an error drawable if loading fails, and an enter button whose state follows the
 * is_join flag.
 */
package com.valvatro.second.secondui.activity.group;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.ShopGroupRecommendResponse;

import java.util.List;

public class GroupRecommendAdapter extends BaseQuickAdapter<ShopGroupRecommendResponse.ResultBean,BaseViewHolder> {
    public GroupRecommendAdapter(@Nullable List<ShopGroupRecommendResponse.ResultBean> data) {
        super(R.layout.item_group_recommend_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopGroupRecommendResponse.ResultBean item) {
        helper.setText(R.id.tv_group_recommend_name,item.getName());
        Glide.with(helper.itemView.getContext()).load(item.getPortrait_uri()).apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.drawable.error)).into((ImageView) helper.getView(R.id.iv_group_recommend));
        TextView btn_group_recommend_enter = (TextView) helper.getView(R.id.btn_group_recommend_enter);
        // Only a 0 flag enables the button and registers it for the adapter's child click
        // listener. A 1 disables it, and any other value leaves the button as it was.
        if (item.getIs_join()==0){
            btn_group_recommend_enter.setEnabled(true);
            helper.addOnClickListener(R.id.btn_group_recommend_enter);
            btn_group_recommend_enter.setText("加入");
        }else if (item.getIs_join()==1){
            btn_group_recommend_enter.setEnabled(false);
            btn_group_recommend_enter.setText("已加入");
        }
    }
}
