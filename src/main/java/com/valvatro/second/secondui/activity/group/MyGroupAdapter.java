/*
 * Binds the user's groups plus a trailing "discover more" tile into item_my_group_layout. Each
 * MyShopGroupResultWrapper either marks that tile through isLast or carries a group, whose name
 * and portrait are shown. The caller decides where the tile goes by setting isLast on one wrapper.
 */
package com.valvatro.second.secondui.activity.group;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.MyShopGroupResultWrapper;

import java.util.List;

public class MyGroupAdapter extends BaseQuickAdapter<MyShopGroupResultWrapper, BaseViewHolder> {
    public MyGroupAdapter(@Nullable List<MyShopGroupResultWrapper> data) {

        super(R.layout.item_my_group_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyShopGroupResultWrapper item) {
        // The tile branch never calls getResultBean, so the marker wrapper does not need to carry
        // a group. It shows the local add_more drawable and the "发现更多" label.
        if (item.isLast()) {
            Glide.with(mContext)
                    .load(R.drawable.add_more)
                    .into((ImageView) helper.getView(R.id.iv_my_group_photo));
            helper.setText(R.id.tv_my_group_name, "发现更多");

        } else {

            helper.setText(R.id.tv_my_group_name,item.getResultBean().getName());
            // A portrait that fails to load falls back to the error drawable.
            Glide.with(mContext)
                    .load(item.getResultBean().getPortraitUri())
                    .apply(new RequestOptions().error(R.drawable.error))
                    .into((ImageView) helper.getView(R.id.iv_my_group_photo));

        }

    }
}
