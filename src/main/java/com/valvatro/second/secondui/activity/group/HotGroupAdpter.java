/*
 * Binds HotGroupResponse.ResultBean items into the shared group-row layout: name, member count,
 * portrait and join button. The portrait goes through the ImageLoaderManager singleton rather than
 * Glide directly, with rounded corners and rc_default_portrait as the error image. Only rows with
 * is_join 0 register the join button for the host's child-click listener.
 */
package com.valvatro.second.secondui.activity.group;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.HotGroupResponse;
import com.valvatro.second.secondui.util.ImageLoaderManager;

import java.util.List;

public class HotGroupAdpter extends BaseQuickAdapter<HotGroupResponse.ResultBean, BaseViewHolder> {
    public HotGroupAdpter(@Nullable List<HotGroupResponse.ResultBean> data) {
        super(R.layout.item_group_top_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotGroupResponse.ResultBean item) {

        // Text example: a fans count of 8 becomes "8人成员" next to the group name.
        helper.setText(com.valvatro.second.R.id.tv_group_name, item.getName())
                .setText(com.valvatro.second.R.id.tv_group_people_number, item.getFans_count() + "人成员");

        // The RequestOptions are built per row, and the corner radius of 10 and the error drawable
        // travel with them into displayImage.
        ImageLoaderManager.getInstance().displayImage(item.getPortrait_uri(), (ImageView) helper.getView(com.valvatro.second.R.id.iv_user_photo), RequestOptions.bitmapTransform(new RoundedCorners(10))
                .error(R.drawable.rc_default_portrait));

        TextView tv_group_enter;
        tv_group_enter = helper.getView(R.id.tv_group_enter);
        // is_join 0 labels the button for joining, enables it and exposes its clicks; 1 disables
        // it so any listener left from an earlier binding of this recycled holder cannot fire. Any
        // other value leaves the previous row's state in place.
        if (item.getIs_join() == 0) {
            tv_group_enter.setText("加入");
            tv_group_enter.setEnabled(true);
            helper.addOnClickListener(R.id.tv_group_enter);
        } else if (item.getIs_join() == 1) {
            tv_group_enter.setEnabled(false);
            tv_group_enter.setText("已加入");
        }

    }
}
