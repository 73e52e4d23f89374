/*
 * Binds member-audit entries into group management rows: an avatar loaded through Glide, the
 * nickname, the message, and either a status label or an action button.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.http.bean.response.MemberAuditResp;

import java.util.List;

/**
 * 群管理列表
 */
public class GroupManagerAdapter extends BaseQuickAdapter<MemberAuditResp.ResultBean, BaseViewHolder> {

    public GroupManagerAdapter(@Nullable List<MemberAuditResp.ResultBean> data) {
        super(R.layout.item_group_manager, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberAuditResp.ResultBean item) {
        ImageView iv_userHead = helper.getView(R.id.iv_user_head);
        Glide.with(mContext).load(item.getPortrait_uri()).into(iv_userHead);
        // A status of 1 shows tv_status and hides btn_status; any other status does the reverse.
        // Clicks on btn_status go to the adapter's child-click listener, where the caller handles
        // them.
        helper.setText(R.id.tv_nick_name, item.getNickname())
                .setText(R.id.tv_msg, item.getMessage())
                .setGone(R.id.tv_status, item.getStatus() != 1)
                .setGone(R.id.btn_status, item.getStatus() == 1)
                .addOnClickListener(R.id.btn_status);
    }
}
