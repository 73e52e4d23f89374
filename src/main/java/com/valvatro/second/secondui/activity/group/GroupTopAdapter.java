/*
 * Binds each outer row to a nested vertical list driven by GroupTopListAdapter; the row's String
 * item is not read.
 */
package com.valvatro.second.secondui.activity.group;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import java.util.ArrayList;
import java.util.List;

public class GroupTopAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public GroupTopAdapter(@Nullable List<String> data) {
        super(R.layout.item_group_top_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Every bind builds a fresh list of the integers 0, 1 and 2, so each nested adapter gets
        // three entries.
        List<Object> temp = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            temp.add(i);
        }

        GroupTopListAdapter groupTopListAdapter = new GroupTopListAdapter(temp);
        RecyclerView rl_group_top_list = (RecyclerView) helper.getView(R.id.rl_group_top_list);
        // A new layout manager and adapter are created on each bind, replacing whatever the
        // recycled row held before.
        rl_group_top_list.setLayoutManager(new LinearLayoutManager(mContext));
        groupTopListAdapter.bindToRecyclerView(rl_group_top_list);
    }
}
