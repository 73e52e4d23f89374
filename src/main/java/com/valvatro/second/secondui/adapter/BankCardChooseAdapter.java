/*
 * Binds each bank card into a row showing the bank name, the last four digits of the card number
 * followed by the card type, and a check mark that is visible only for entries whose isCheck flag
 * is set.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.BankCardListBean;

import java.util.List;

public class BankCardChooseAdapter extends BaseQuickAdapter<BankCardListBean.DataBean, BaseViewHolder> {
    public BankCardChooseAdapter(@Nullable List<BankCardListBean.DataBean> data) {
        super(R.layout.item_bank_card_choose, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BankCardListBean.DataBean item) {

        TextView tvBankName = helper.getView(R.id.tv_bank_name);
        TextView tvBankNum = helper.getView(R.id.tv_bank_num);
        ImageView ivCheck = helper.getView(R.id.iv_check);

        tvBankName.setText(item.getBank_name());
        // substring(length - 4) keeps the last four characters, so the card number must be
        // non-null and at least four characters long; a shorter number throws
        // StringIndexOutOfBoundsException.
        tvBankNum.setText("尾号 " + item.getCard_num().substring(item.getCard_num().length() - 4) + "  " + item.getCard_type());

        if (item.isCheck()) {
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because a recycled holder keeps the previous row's
            // state; GONE also frees the icon's space.
            ivCheck.setVisibility(View.GONE);
        }

    }

}
