/*
 * Renders collection detail rows in the same ling_qianmingxi layout, with a type label, a date and
 * an amount signed by its parsed value.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.MYCDetailsBean;

import java.util.List;

public class MYCDetailsAdapter extends BaseQuickAdapter<MYCDetailsBean.DataBean.CollBean, BaseViewHolder> {
    public MYCDetailsAdapter(@Nullable List<MYCDetailsBean.DataBean.CollBean> data) {
        super(R.layout.ling_qianmingxi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MYCDetailsBean.DataBean.CollBean item) {
        TextView tv_con =helper.getView(R.id.tv_content);
        TextView tv_tim =helper.getView(R.id.tv_time);
        TextView tv_mon =helper.getView(R.id.tv_money);
        tv_con.setText(item.getType());
        // Zero or more gets a "+", e.g. "3" shows "+3". A negative value is shown unchanged
        // because it already carries "-". A non-numeric amount string throws while parsing.
        if (Float.valueOf(item.getChange_money())>=0 ){
            tv_mon.setText("+"+item.getChange_money());
        }else {
            tv_mon.setText(item.getChange_money());
        }
        tv_tim.setText(item.getDate());
    }
}
