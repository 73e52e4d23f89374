/*
 * Shows a payment screen for the user passed in the "payment_result" extra and checks the typed
 * amount before asking for the pay password. When the "isSetPayPwd" flag in the "config"
 * preferences is false, a dialog offers to set a password through PayPwdCodeActivity. Otherwise
 * InputPayPswDialog opens with the amount as typed, with this activity registered as its listener.
 */
package com.valvatro.second.secondui.activity.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.PayPwdCodeActivity;
import com.valvatro.second.secondui.pay.InputPayPswDialog;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.response.GetUserInfoByIdResponse;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 付款界面
 */
public class PaymentActivity extends BaseActivity implements InputPayPswDialog.onFinalListener {
    /**
     * Read from the intent in onCreate before initView, which uses it for the nickname and
     * miaoyin_num labels.
     */
    GetUserInfoByIdResponse.ResultBean resultBean;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_ment_activity);

        Intent intent = getIntent();
        if (intent != null) {
            resultBean = (GetUserInfoByIdResponse.ResultBean) intent.getSerializableExtra("payment_result");
        }

        // Must be assigned before any tap, since the click handler reads isSetPayPwd from it.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        initView();
    }

    private void initView() {
        setTitle("付款");
        TextView payToUserName = (TextView) findViewById(R.id.pay_to_userName);
        payToUserName.setText("付款给" + resultBean.getNickname());
        TextView payToSecondName = (TextView) findViewById(R.id.pay_to_secondName);
        payToSecondName.setText("秒音号:" + resultBean.getMiaoyin_num());
        TextView tvPaySure = (TextView) findViewById(R.id.payment_sure);
        final EditText edPayMent = (EditText) findViewById(R.id.payment_money);
        tvPaySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edPayMent.getText().toString();
                // The empty check comes first, so parseAmount never sees "". Text such as "." or
                // "-" that cannot be parsed counts as 0. "0" and "0.00" are rejected by
                // the <= 0 test.
                if (TextUtils.isEmpty(s) || parseAmount(s) <= 0) {
                    showMsg("付款金额需要大于0！");
                } else {
                    // The flag is read on each tap and defaults to false when absent, so a value
                    // stored while another screen was open is seen on the next tap.
                    if (!sp.getBoolean("isSetPayPwd", false)) {
                        //未设置支付密码
                        showSetPayPwd();
                    } else {
                        // The raw text s is passed on, not the parsed number, so "012" reaches the
                        // dialog unchanged.
                        showPayPswDialog(s);
                    }
                }
            }
        });
    }
    /**
     * Double.valueOf trims surrounding whitespace, so " 5 " gives 5.0 and "1e3" gives 1000.0,
     * while "abc" throws and yields 0.
     */
    private double parseAmount(String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showSetPayPwd() {
        final UIAlertViewNew uiAlertView = new UIAlertViewNew(PaymentActivity.this, "使用零钱支付需设置支付密码", "取消", "设置支付密码");
        uiAlertView.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {

            @Override
            public void doRight() {
                Intent intent = new Intent(PaymentActivity.this, PayPwdCodeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void doLeft() {
                uiAlertView.dismiss();
            }
        });
        uiAlertView.show();
    }
    private void showPayPswDialog(String money) {
        // "RedPay" and "4" go to newInstance as fixed values beside the amount, and the dialog is
        // shown under the tag "PayDialogFragment".
        InputPayPswDialog payPswDialog = InputPayPswDialog.newInstance("RedPay", money, "4");
        payPswDialog.setFinalListener(this);
        payPswDialog.show(getSupportFragmentManager(), "PayDialogFragment");
    }

    @Override
    public void Success(String psw, String price) {

    }

    @Override
    public void Fail() {

    }
}
