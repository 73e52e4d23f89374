/*
 * Shows the user's change balance and controls access to withdrawal. On creation it shows a
 * loading dialog and starts two independent requests. One fills the balance text and closes the
 * dialog; the other sets hasBankCard from the bank card list. A withdraw tap checks the
 * isSetPayPwd flag in the "config" preferences, then hasBankCard, and opens WithdrawalActivity
 * only when both pass; otherwise it shows a prompt leading to the matching setup screen. EventBus
 * messages with codes 19 and 20 rerun the balance request or the card request.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.BankCardListBean;
import com.valvatro.second.secondui.bean.wallet.MyWalletBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 零钱
 */
public class MyChangeActivity extends BaseActivity {

    private Intent intent;
    private TextView tv_money;
    private String change;
    private SharedPreferences sp;
    /**
     * Stays false until a successful card-list response arrives, so a withdraw tap made before
     * then shows the add-card prompt.
     */
    private boolean hasBankCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_change);

        // Turned on before any request; onEventMainThread only gets messages through the base
        // activity's EventBus handling.
        setOpenEventBus(true);

        initView();

        initData();
    }

    private void initData() {
        // Only the wallet request's callbacks dismiss this dialog; the card request never touches
        // it.
        LoadDialog.show(this);
        requestBankCard();

        requestData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        setTitle("");
        setHeadRightButtonVisibility(View.GONE);
        // This right header text leads to the change detail list through onHeadRightTxtOnClick.
        setRightText2("零钱明细");
        mHeadRightText.setTextSize(17);

        tv_money=findViewById(R.id.tv_money);
        Button btn_recharge = findViewById(R.id.btn_recharge);
        Button btn_withdrawal = findViewById(R.id.btn_withdrawal);
        TextView tv_rmb_signal = findViewById(R.id.tv_rmb_signal);

        tv_rmb_signal.setText(MyUtils.getRMBSignal());

        // The flag is read from these preferences on every withdraw tap rather than cached, so a
        // password set on another screen counts on the next tap.
        sp = getSharedPreferences("config", MODE_PRIVATE);

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RechargeActivity.class);
            }
        });

        btn_withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否设置支付密码
                if (!sp.getBoolean("isSetPayPwd", false)) {
                    // The password check comes first: with neither a password nor a card, the user
                    // sees only the password prompt.
                    showSetPayPwd();
                } else if (!hasBankCard) {
                    showSetBankCard();
                } else {
                    intent = new Intent(MyChangeActivity.this, WithdrawalActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    private void requestData() {
        HttpMethods.getInstance().getMyWallet(new Subscriber<MyWalletBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure only the dialog is closed, and the balance text keeps its previous
                // value.
                LoadDialog.dismiss(MyChangeActivity.this);
            }

            @Override
            public void onNext(MyWalletBean baseResponse) {
                // A null or non-200 response leaves the balance unchanged, but the dialog is still
                // dismissed below.
                if (baseResponse != null && baseResponse.getCode() == 200) {
                    setData(baseResponse.getData());
                }
                LoadDialog.dismiss(MyChangeActivity.this);
            }
        });
    }

    /**
     * Code 19 refetches the balance and 20 refetches the card list, without a loading dialog;
     * other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        switch (msg.getMsgCode()) {
            case 19:
                requestData();
                break;
            case 20:
                requestBankCard();
                break;
        }
    }

    private void setData(MyWalletBean.DataBean data) {
        // A null money field keeps whatever text is already shown.
        if (data.getMoney() != null) {
            tv_money.setText(data.getMoney());
        }
    }

    private void requestBankCard() {
        HttpMethods.getInstance().getBankCardList(new Subscriber<BankCardListBean>() {
            @Override
            public void onCompleted() {

            }

            // A failed request leaves hasBankCard at its previous value.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BankCardListBean baseResponse) {
                // Each successful response sets the flag from the current list, so an empty list
                // clears it.
                if (baseResponse.getCode() == 200) {
                    hasBankCard = baseResponse.getData() != null && baseResponse.getData().size() > 0;
                }
            }
        });
    }

    //使用提现功能需支持提现的银行卡
    private void showSetBankCard() {
        final UIAlertViewNew alertDialogView = new UIAlertViewNew(this, "使用提现功能需添加一张支持提现的银行卡",
                "取消", "添加银行卡");
        alertDialogView.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doRight() {
                // The add-card button opens PayPwdActivity with type 4 rather than a card screen;
                // the left button only closes the dialog.
                Intent intent = new Intent(MyChangeActivity.this, PayPwdActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }

            @Override
            public void doLeft() {
                alertDialogView.dismiss();
            }
        });

        alertDialogView.show();
    }

    private void showSetPayPwd() {
        final UIAlertViewNew alertDialogView = new UIAlertViewNew(this, "使用提现功能需设置支付密码", "取消",
                "设置支付密码");
        alertDialogView.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doRight() {
                // Opens PayPwdCodeActivity with type 1, stored in the shared intent field, unlike
                // the card prompt which uses a local intent.
                intent = new Intent(MyChangeActivity.this, PayPwdCodeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void doLeft() {
                alertDialogView.dismiss();
            }
        });

        alertDialogView.show();
    }

    @Override
    public void onHeadRightTxtOnClick(View v) {
        // Runs when the header's right text is tapped, passing type "recharge" to the detail list.
        Intent intent = new Intent(MyChangeActivity.this, SmallChargeListActivity.class);
        intent.putExtra("type","recharge");
        startActivity(intent);
    }
}
