/*
 * Binds shared link records into rows with a sender name, a relative time, a title and a
 * thumbnail. The sender name is resolved against a separate member list supplied through
 * setGroupsMembers. The title and image come from the goods fields for types "0" and "1", or from
 * the poster model for type "2". All thumbnails use one placeholder, fallback and error drawable.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.GroupMemberInfoRecordsBean;
import com.valvatro.second.secondui.bean.LinkRecordBean;
import com.valvatro.second.secondui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class LinkRecordAdapter extends BaseQuickAdapter<LinkRecordBean, BaseViewHolder> {
    private List<GroupMemberInfoRecordsBean> groupsMembers=new ArrayList<>();

    public LinkRecordAdapter(@Nullable List<LinkRecordBean> data) {
        super(R.layout.item_link_records, data);
    }
    /**
     * Bound rows are not refreshed, so new names appear only when rows are next bound.
     */
    public void setGroupsMembers(List<GroupMemberInfoRecordsBean> groupsMembers) {
        this.groupsMembers = groupsMembers;
    }
    @Override
    protected void convert(BaseViewHolder helper, LinkRecordBean item) {
        //获取布局
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvTime = helper.getView(R.id.tv_time);
        ImageView ivHead = helper.getView(R.id.iv_head);

        //数据赋值
        tvName.setText("");
        // Members are scanned in list order, and the first one whose id equals the sender id wins.
        // Its display name is preferred, with a fallback to its nickname when that is empty. With
        // no match, the name stays blank.
        if (groupsMembers != null && groupsMembers.size() > 0) {
            for (GroupMemberInfoRecordsBean record : groupsMembers) {
                if (record.getId().equals(item.getSenderUserId())) {
                    if (!TextUtils.isEmpty(record.getDisplayName())) {
                        tvName.setText(record.getDisplayName());
                    } else {
                        tvName.setText(record.getNickname());
                    }
                    break;
                }
            }
        }
        tvTime.setText(DateUtil.translateDate(item.getReceivedTime(),System.currentTimeMillis()));
        //根据信息类型进行图片和文字内容赋值
        switch (item.getType()){
            // Types "0" and "1" share the goods title and picture; any type other than "0", "1" or
            // "2" sets neither the text nor the image.
            case "0":
            case "1":
                tvContent.setText(item.getGoodTitle());
                Glide.with(mContext).load(item.getGoodPicUrl())
                        .apply(getGlideOption())
                        .into(ivHead);
                break;
            case "2":
                tvContent.setText(item.getPosterItemModel().getThemeTitle());

                Glide.with(mContext).load(item.getPosterItemModel().getThemeImg())
                        .apply(getGlideOption())
                        .into(ivHead);
                break;
        }
    }

    /**
     * The same icon covers loading, a null model and a failed load, so every row shows an image.
     */
    private RequestOptions getGlideOption() {
        RequestOptions option = new RequestOptions()
                .placeholder(R.drawable.icon_link_header)
                .fallback(R.drawable.icon_link_header)
                .error(R.drawable.icon_link_header);
        return option;
    }
}
