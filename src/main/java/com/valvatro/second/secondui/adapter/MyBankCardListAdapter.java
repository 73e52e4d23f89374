/*
 * Lists the user's bank cards and handles deleting one. Each row shows the bank name, card type
 * and formatted number over a background chosen by the card's color index. The delete button opens
 * a confirmation dialog. On confirm, an unbind request is sent with the card id while a loading
 * dialog is shown. A code 200 reply removes the card, refreshes the list and posts EventMsg(20) on
 * the default EventBus; any other code shows the server message.
 */
package com.valvatro.second.secondui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.BankCardListBean;
import com.valvatro.second.secondui.bean.wallet.BaseBankBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.MyCenterDialogUtil;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.widget.LoadDialog;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 我的银行卡列表
 */
public class MyBankCardListAdapter extends BaseQuickAdapter<BankCardListBean.DataBean, BaseViewHolder> {
    public MyBankCardListAdapter(@Nullable List<BankCardListBean.DataBean> data) {
        super(R.layout.bank_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, BankCardListBean.DataBean item) {
        TextView tv_b_n = helper.getView(R.id.tv_bank_name);
        TextView tv_card_type = helper.getView(R.id.tv_bank_type);
        TextView tv_b_num = helper.getView(R.id.tv_bank_num);
        SwipeMenuLayout rl_bg = helper.getView(R.id.root_bank);
        Button btn_del = helper.getView(R.id.btn_del);

        tv_b_n.setText(item.getBank_name());
        // Colors 0–3 select one of four backgrounds; any other value leaves the background as it
        // was.
        switch (item.getColor()) {
            case 0:
                rl_bg.setBackground(mContext.getResources().getDrawable(R.drawable.icon_bank_bg0));
                break;
            case 1:
                rl_bg.setBackground(mContext.getResources().getDrawable(R.drawable.icon_bank_bg1));
                break;
            case 2:
                rl_bg.setBackground(mContext.getResources().getDrawable(R.drawable.icon_bank_bg2));
                break;
            case 3:
                rl_bg.setBackground(mContext.getResources().getDrawable(R.drawable.icon_bank_bg3));
                break;
        }
        tv_card_type.setText(item.getCard_type());
        tv_b_num.setText(item.getFormat_card_num());

        // The position is read when the button is clicked, not when the row is bound, so it
        // matches the row's place at that moment.
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelBankCardDialog(helper.getAdapterPosition());
            }
        });
    }

    /**
     * 显示删除银行卡确认对话框
     */
    private void showDelBankCardDialog(final int position) {
        // Only the confirm path does anything; cancel closes the dialog without a request.
        final MyCenterDialogUtil dialogUtil = new MyCenterDialogUtil(mContext);
        dialogUtil.showDialog("确认要将该银行卡删除？", "取消", "确定",
                new MyCenterDialogUtil.MyCenterDialogListener() {
                    @Override
                    public void clickConfirm() {
                        LoadDialog.show(mContext);
                        // The position captured at click time picks both the card id sent here and
                        // the entry removed on success.
                        HttpMethods.getInstance().unBundBankCard(getData().get(position).getId(), new Subscriber<BaseBankBean>() {
                            @Override
                            public void onCompleted() {
                                LoadDialog.dismiss(mContext);
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoadDialog.dismiss(mContext);
                                ToastHelper.showToast("删除失败，请稍后重试", mContext);
                            }

                            @Override
                            public void onNext(BaseBankBean o) {
                                // Only code 200 counts as success. Removal is followed by a full
                                // refresh and an EventMsg(20) broadcast so that subscribers
                                // elsewhere can react to the deletion.
                                if (o.getCode() == 200) {
                                    getData().remove(position);
                                    notifyDataSetChanged();
                                    EventBus.getDefault().post(new EventMsg(20));
                                } else {
                                    // For any other code the message comes from the response's
                                    // data object. The loading dialog is still dismissed by
                                    // onCompleted, or by onError if the stream fails.
                                    ToastHelper.showToast(o.getData().getMessage(), mContext);
                                }
                            }
                        });
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
    }
}
