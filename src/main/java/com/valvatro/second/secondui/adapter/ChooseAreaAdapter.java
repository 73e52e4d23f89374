/*
 * Binds each area entry into a row showing its country name and its mobile prefix with a leading
 * plus, so a prefix of 86 is shown as +86.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.AreaCodeBean;

import java.util.List;

public class ChooseAreaAdapter extends BaseQuickAdapter<AreaCodeBean.ResultBean, BaseViewHolder> {
    public ChooseAreaAdapter(@Nullable List<AreaCodeBean.ResultBean> data) {
        super(R.layout.item_choose_area, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaCodeBean.ResultBean item) {


        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvNum = helper.getView(R.id.tv_num);

        tvName.setText(item.getCountry());
        // %s inserts the prefix as text, so a null prefix would show as +null.
        tvNum.setText(String.format("+%s", item.getMobile_prefix()));

    }

}
