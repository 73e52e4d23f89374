/*
 * Binds each withdrawal record to a row showing the destination card, the withdrawal time and the
 * paid amount, all taken straight from DataBean with no formatting.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.DataBean;

import java.util.List;

public class WithdrawalRecordsRecordAdapter extends BaseQuickAdapter<DataBean, BaseViewHolder> {


    public WithdrawalRecordsRecordAdapter(@Nullable List<DataBean> data) {
        super(R.layout.item_withdrawal_records, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBean item) {

        TextView tvBankName = helper.getView(R.id.tv_bank_info);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvMoney = helper.getView(R.id.tv_money);
        // The bank line joins a fixed label, the card name and the short card number in
        // parentheses; for example, card name A with number 1234 gives the label followed by
        // -到A(1234).
        tvBankName.setText("零钱提现"+"-到" + item.getCard_name() + "(" + item.getShort_card_num() + ")");
        tvDate.setText(item.getWithdraw_at());
        tvMoney.setText(item.getWithdraw_pay_money());
    }
}
