/*
 * Renders score change rows with a type label, a date and an amount. A "+" is prefixed to any
 * amount that parses as zero or more.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.MScoresBean;

import java.util.List;

public class MScoresAdapter extends BaseQuickAdapter<MScoresBean.DataBean, BaseViewHolder> {
    public MScoresAdapter(@Nullable List<MScoresBean.DataBean> data) {
        super(R.layout.ling_qianmingxi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MScoresBean.DataBean item) {
        TextView tv_con =helper.getView(R.id.tv_content);
        TextView tv_tim =helper.getView(R.id.tv_time);
        TextView tv_mon =helper.getView(R.id.tv_money);
        tv_con.setText(item.getType());
        // The amount string is parsed as a float only to pick a sign: "12.5" shows "+12.5" and "0"
        // shows "+0". A negative value already carries "-". A non-numeric string throws
        // NumberFormatException.
        if (Float.valueOf(item.getChange_money())>=0 ){
            tv_mon.setText("+"+item.getChange_money());
        }else {
            tv_mon.setText(item.getChange_money());
        }

        tv_tim.setText(item.getDate());
    }
}
