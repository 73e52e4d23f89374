/*
 * Lists agent profit records in item_wallet rows, grouped by date. convert fills the time, type
 * and gold. It shows the cl_top header with the month total only on the first row of each date
 * group and records that choice on the item with setTop. Taps on the header date are reported
 * through the child click listener.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.SingleAgentProfitBean;
import com.valvatro.second.secondui.util.DateUtil;

import java.util.List;

public class SingleAgentProfitAdapter extends BaseQuickAdapter<SingleAgentProfitBean.ResultBean, BaseViewHolder> {

    public SingleAgentProfitAdapter(@Nullable List<SingleAgentProfitBean.ResultBean> data) {
        super(R.layout.item_wallet,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SingleAgentProfitBean.ResultBean item) {

        // create_time is in seconds and is scaled to milliseconds before formatting.
        helper.setText(R.id.tv_time,DateUtil.ToYMDHm_bySymbolDivide(item.getCreate_time()*1000L)).
                setText(R.id.tv_content,item.getType()).
                setText(R.id.tv_money,item.getGold());
        int position = helper.getLayoutPosition();

            // A header appears when this row's date differs from the previous row's; for example,
            // dates A, A, B give headers on rows 0 and 2 only.
            if (position>=1){
                if (item.getDate().equals(mData.get(position-1).getDate())){
                    helper.setGone(R.id.cl_top, false);
                    item.setTop(false);
                }else {
                    helper.setVisible(R.id.cl_top, true);
                    item.setTop(true);
                    helper.setText(R.id.tv_all_income,String.format("+%s",item.getMonth_total())).
                            setText(R.id.tv_time_select,item.getDate());
                }
            }else{
                helper.setVisible(R.id.cl_top, true);
                item.setTop(true);
                helper.setText(R.id.tv_all_income,String.format("+%s",item.getMonth_total())).
                        setText(R.id.tv_time_select,item.getDate());
            }
        // Registers the header date for BaseQuickAdapter's item child click callback.
        helper.addOnClickListener(R.id.tv_time_select);

    }
}
