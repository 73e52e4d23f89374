/*
 * Adapter that inflates item_order_choice_send for each string in its list through
 * BaseQuickAdapter.
 */
package com.valvatro.second.secondui.adapter.my;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import java.util.List;

public class MyChoiceSendAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    //item_order_choice_send
    public MyChoiceSendAdapter(@Nullable List<String> data) {
        super(R.layout.item_order_choice_send, data);

    }

    /**
     * Rows are shown just as the layout inflates them; the item string isn't read.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
