/*
 * Binds HotChatingGroupResponse.ResultBean items into the shared group-row layout. Each row shows
 * the name, the member count, a rounded portrait that falls back to the error drawable, and a join
 * button whose state follows getIs_join. Taps are handled elsewhere: only rows with is_join 0
 * register tv_group_enter through addOnClickListener, so the host's item-child click listener
 * hears joinable rows only.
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
import com.valvatro.second.secondui.bean.response.HotChatingGroupResponse;

import java.util.List;

public class HotChatingGroupAdpter extends BaseQuickAdapter<HotChatingGroupResponse.ResultBean, BaseViewHolder> {
    public HotChatingGroupAdpter(@Nullable List<HotChatingGroupResponse.ResultBean> data) {
        super(R.layout.item_group_top_list_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotChatingGroupResponse.ResultBean item) {

        // The count is joined to the members suffix as plain text, so a fans count of 25 displays
        // as "25人成员".
        helper.setText(com.valvatro.second.R.id.tv_group_name, item.getName())
                .setText(com.valvatro.second.R.id.tv_group_people_number, item.getFans_count() + "人成员");

        Glide.with(mContext).load(item.getPortrait_uri())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))
                        .error(com.valvatro.second.R.drawable.error))
                .into((ImageView) helper.getView(com.valvatro.second.R.id.iv_user_photo));

        TextView tv_group_enter;
        tv_group_enter = helper.getView(R.id.tv_group_enter);
        // Because view holders are recycled, a holder may still carry a listener from an earlier
        // joinable row. setEnabled(false) on already-joined rows is what stops those taps, since a
        // disabled view does not perform clicks. A value other than 0 or 1 changes nothing, so the
        // row keeps the text and enabled state from its last binding.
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
