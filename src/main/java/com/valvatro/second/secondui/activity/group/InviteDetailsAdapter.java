/*
 * Binds invited members into the invitation grid that InviteDetailsActivity lays out four per row.
 * Each cell shows the member's portrait, loaded with Glide, and the member's nickname.
 */
package com.valvatro.second.secondui.activity.group;

import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.http.bean.response.InviteDesResp;
import com.valvatro.second.server.widget.SelectableRoundedImageView;

import java.util.List;

class InviteDetailsAdapter extends BaseQuickAdapter<InviteDesResp.ResultBean.InviteMemderBean, BaseViewHolder> {

    public InviteDetailsAdapter(@Nullable List<InviteDesResp.ResultBean.InviteMemderBean> data) {
        super(R.layout.item_invite_details, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, InviteDesResp.ResultBean.InviteMemderBean item) {
        // getView's generic cast means iv_avatar in item_invite_details must be a
        // SelectableRoundedImageView, or this assignment throws.
        SelectableRoundedImageView headIv = helper.getView(R.id.iv_avatar);

        // No error or placeholder image is set here, unlike the group-row adapters.
        Glide.with(mContext)
                .load(item.getPortrait_uri())
                .into(headIv);


        helper.setText(R.id.tv_user_name,item.getNickname());



    }

}
