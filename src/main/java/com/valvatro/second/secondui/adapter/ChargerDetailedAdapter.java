/*
 * Binds each change record into a row showing its description, its amount with a sign and its
 * creation time formatted as date, hour and minute.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.ChargerDetailedBean;
import com.valvatro.second.secondui.util.DateUtil;

import java.util.List;

public class ChargerDetailedAdapter extends BaseQuickAdapter<ChargerDetailedBean.DataBean.CollBean, BaseViewHolder> {

    public ChargerDetailedAdapter(@Nullable List<ChargerDetailedBean.DataBean.CollBean> data) {
        super(R.layout.ling_qianmingxi, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargerDetailedBean.DataBean.CollBean item) {

        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvMoney = helper.getView(R.id.tv_money);

        tvContent.setText(item.getInfo());
        // Positive amounts get an explicit plus sign, while zero and negative amounts are shown as
        // they are, e.g. 5 becomes +5 and -3 stays -3.
        if(Double.valueOf(item.getChange_money())>0){
            tvMoney.setText("+"+item.getChange_money());
        } else {
            tvMoney.setText(""+item.getChange_money());
        }
        // getCreated_at is treated as seconds and multiplied by the long 1000L to give
        // milliseconds, so the product is long and does not overflow int, e.g. 90 becomes 90000.
        tvTime.setText(DateUtil.ToYMDHm_bySymbolDivide(item.getCreated_at()*1000L));
    }

}
