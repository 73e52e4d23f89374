/*
 * Binds points records to item_points rows, showing each record's type, date and change amount,
 * while BaseQuickAdapter handles holder creation and recycling.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.PointsListBean;

import java.util.List;

public class PointsAdapter extends BaseQuickAdapter<PointsListBean.DataBean.CollBean, BaseViewHolder> {

    public PointsAdapter(@Nullable List<PointsListBean.DataBean.CollBean> data) {
        super(R.layout.item_points, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointsListBean.DataBean.CollBean item) {
        // Each chained setter writes one record field into the view with that id and returns the
        // helper for the next call.
        helper.setText(R.id.tv_content,item.getType()).
                setText(R.id.tv_time,item.getDate()).
                setText(R.id.tv_amount,item.getChange_money());

    }
}
