/*
 * Shows who liked something: the user's avatar, nickname and a session-style time computed from
 * the item timestamp.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.http.bean.response.LikeListBean;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.ImageLoaderManager;

import java.util.List;

public class LikeAdapter extends BaseQuickAdapter<LikeListBean.ResultBean, BaseViewHolder> {
    public  LikeAdapter(@Nullable List<LikeListBean.ResultBean> data) {
        super(R.layout.item_like_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeListBean.ResultBean item) {

        // Only an entry with a user and a non-empty portrait URI gets an avatar and registers the
        // avatar as a child-click target.
        if (item.getUser() != null && !TextUtils.isEmpty(item.getUser().getPortrait_uri())) {
            ImageLoaderManager.getInstance().displayAvatar(item.getUser().getPortrait_uri(), (AppCompatImageView) helper.getView(R.id.iv_user_photo));
            helper.addOnClickListener(R.id.iv_user_photo);
        } else {
            // Without a portrait, the image and click handling are cleared, so a recycled row
            // keeps no earlier avatar or listener.
            AppCompatImageView ivPhoto = helper.getView(R.id.iv_user_photo);
            ivPhoto.setImageDrawable(null);
            ivPhoto.setOnClickListener(null);
            ivPhoto.setClickable(false);
        }

        AppCompatTextView tvName = helper.getView(R.id.tv_name);
        if (item.getUser() != null && item.getUser().getNickname() != null) {
            tvName.setText(item.getUser().getNickname());
        }

        AppCompatTextView tvTime = helper.getView(R.id.tv_time);
        // The timestamp is scaled by 1000 (seconds to milliseconds) before formatting. The long
        // literal keeps the product in long arithmetic.
        tvTime.setText(DateUtil.getSessionTime(item.getTimestamp() * 1000L));
    }
}
