/*
 * Presents a list of conversations, each row inflated from item_rank_head; convert sets no view
 * values from the Conversation, so rows keep the layout as inflated.
 */
package com.valvatro.second.secondui.activity.group.fragments;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import io.rong.imlib.model.Conversation;

import java.util.List;

public class InformSysAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    public InformSysAdapter(@Nullable List<Conversation> data) {
        super(R.layout.item_rank_head, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {

    }

}
