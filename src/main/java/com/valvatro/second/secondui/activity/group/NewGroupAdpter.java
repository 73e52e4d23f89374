/*
 * Binds NewGroupResponse.ResultBean items into the shared group-row layout: name, member count, a
 * rounded portrait that falls back to the error drawable, and a join button. Only rows with
 * is_join 0 register the button through addOnClickListener, so the host's child-click listener
 * receives joins for those rows alone.
 */
package com.valvatro.second.secondui.activity.group;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.NewGroupResponse;

import java.util.List;

public class NewGroupAdpter extends BaseQuickAdapter<NewGroupResponse.ResultBean, BaseViewHolder> {
    public NewGroupAdpter(@Nullable List<NewGroupResponse.ResultBean> data) {
        super(R.layout.item_group_top_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewGroupResponse.ResultBean item) {

        // The member count becomes text such as "12人成员" for a fans count of 12.
        helper.setText(com.valvatro.second.R.id.tv_group_name, item.getName())
                .setText(com.valvatro.second.R.id.tv_group_people_number, item.getFans_count() + "人成员");

        Glide.with(mContext).load(item.getPortrait_uri())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .error(com.valvatro.second.R.drawable.error))
                .into((ImageView) helper.getView(com.valvatro.second.R.id.iv_user_photo));

        TextView tv_group_enter;
        tv_group_enter = helper.getView(R.id.tv_group_enter);
        // is_join 0 enables the button, exposes its clicks and labels it for joining; 1 disables
        // it, which also stops a listener left on this recycled holder by an earlier joinable row.
        // Other values leave the last binding's state untouched.
        if (item.getIs_join() == 0) {
            tv_group_enter.setEnabled(true);
            helper.addOnClickListener(R.id.tv_group_enter);
            tv_group_enter.setText("加入");
        } else if (item.getIs_join() == 1) {
            tv_group_enter.setEnabled(false);
            tv_group_enter.setText("已加入");
        }

    }
}
