/*
 * Renders a list of Data items into rc_confirm_order rows, showing each item's key as the label
 * and its value as the content; the package-private constructor limits creation to this package.
 */
package com.valvatro.second.secondui.agent;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;

import java.util.List;

public class OrderAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {

    OrderAdapter(@Nullable List<Data> data) {
        super(R.layout.rc_confirm_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Data item) {
        helper.setText(R.id.tv_label, item.getKey())
                .setText(R.id.tv_content, item.getValue());
    }
}
