/*
 * Converts a user's M points into KEO. On create the activity loads the point balance and the
 * conversion rate. Each edit of the amount field is then checked against that balance, which
 * enables or disables the submit button and previews amount × rate as num. Submitting opens a
 * payment-password dialog. Its success callback sends the transfer, and a 200 reply opens the
 * success screen and finishes this activity. The balance callback fills passCard, passCardBalance
 * and rate, and the text watcher reads all three.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.GetpasscardBalanceResponse;
import com.valvatro.second.secondui.bean.response.PasscardTransferResponse;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.EdittextValueFilter;
import com.valvatro.second.secondui.util.ShowPayPswDialogUtils;
import com.valvatro.second.secondui.view.ClearEditText;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.StatusBarUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import rx.Subscriber;

public class IntegralWithdrawalActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText et_amount;
    private TextView tips_in;
    private TextView withgrawal_all;
    private TextView tips_out;
    private Button wtihdrawal;
    /**
     * Parsed from passCard in the same branch that sets it, so it is non-null whenever passCard is
     * non-empty. The watcher relies on this.
     */
    private BigDecimal passCardBalance;
    private String passCard;
    /**
     * Points-to-KEO multiplier. It is 0.0 until the balance reply arrives.
     */
    private double rate;
    /**
     * Formatted preview of amount × rate. It is shown under the field and passed to the pay
     * dialog.
     */
    private String num;
    private BigDecimal unusedDecimal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int color = getResources().getColor(R.color.color_section);
        StatusBarUtil.setStatusBarColor(this,color);
        setContentView(R.layout.activity_integral_witgdrawal);
        initView();
        setLeftTextVisibility("取消");
        // The same section colour is applied to the status bar and the header, so they match.
        mHeadLayout.setBackgroundColor(color);
        getPassableNum();
    }

    private void getPassableNum() {
        LoadDialog.show(this);
        HttpMethods.getInstance().getPassCardBalance(new Subscriber<GetpasscardBalanceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showMsg("获取M积分失败");
                LoadDialog.dismiss(IntegralWithdrawalActivity.this);
            }

            @Override
            public void onNext(GetpasscardBalanceResponse getpasscardBalanceResponse) {

                // The loading dialog is dismissed in both branches and in onError, so it never
                // stays up after the reply.
                if (getpasscardBalanceResponse != null && getpasscardBalanceResponse.getCode() == 200) {
                    LoadDialog.dismiss(IntegralWithdrawalActivity.this);
                    rate = getpasscardBalanceResponse.getData().getRate();
                    passCard = getpasscardBalanceResponse.getData().getMScore();
                    if(!TextUtils.isEmpty(passCard)){
                        passCardBalance = new BigDecimal(passCard);
                        tips_in.setText("可提现"+passCardBalance.toString()+" M积分,");
                    }
                } else {
                    LoadDialog.dismiss(IntegralWithdrawalActivity.this);
                    showMsg("获取M积分失败");
                }
            }
        });
    }

    private void initView() {
        et_amount = (ClearEditText) findViewById(R.id.et_amount);
        tips_in = findViewById(R.id.tips_in);
        withgrawal_all =  findViewById(R.id.withgrawal_all);
        tips_out =  findViewById(R.id.tips_out);
        wtihdrawal =  findViewById(R.id.wtihdrawal);
        wtihdrawal.setOnClickListener(this);
        withgrawal_all.setOnClickListener(this);
        et_amount.setFilters(new InputFilter[]{new EdittextValueFilter()});
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = s.toString();
                // passCard is empty until the balance loads. Before that, any input takes the else
                // branch and the button stays disabled.
                if (!TextUtils.isEmpty(ss)&& !TextUtils.isEmpty(passCard)) {
                    wtihdrawal.setEnabled(true);
                    BigDecimal decimal = new BigDecimal(s.toString());
                    // compareTo returns 1 only when the amount is larger than the balance. An
                    // amount equal to the balance is allowed: with a balance of 100, typing 100
                    // gives 0.
                    int i = decimal.compareTo(passCardBalance);
                    if (i == 1) {
                        tips_in.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        tips_in.setText("数量已超过可提现金额");
                        wtihdrawal.setEnabled(false);
                        tips_out.setVisibility(View.GONE);
                        withgrawal_all.setVisibility(View.GONE);
                    } else {
                        tips_in.setTextColor(Color.parseColor("#FF999999"));
                        tips_in.setText("可提现" + passCard + " M积分,");
                        withgrawal_all.setVisibility(View.VISIBLE);
                        tips_out.setVisibility(View.VISIBLE);
                        // The pattern drops trailing zeros and keeps up to 8 decimals. For
                        // example, 150 × 0.5 = 75.0 gives "75", and a product of 0.123456789 gives
                        // "0.12345679".
                        DecimalFormat decimalFormat = new DecimalFormat("0.########");
                        BigDecimal bigDecimal = decimal.multiply(BigDecimal.valueOf(rate));
                        // The exact BigDecimal product is turned into a double before formatting,
                        // so the preview carries double precision only.
                        double v = bigDecimal.doubleValue();
                        // num changes only in this branch. After the field is cleared or goes over
                        // the balance, num keeps the last preview, but the button is disabled then,
                        // so that value never reaches the pay dialog.
                        num = decimalFormat.format(v);

                        tips_out.setText("可兑换" + num + " KEO");
                    }
                } else {
                    tips_in.setTextColor(Color.parseColor("#FF999999"));
                    tips_in.setText("可提现" + passCard + " M积分,");
                    withgrawal_all.setVisibility(View.VISIBLE);
                    tips_out.setVisibility(View.GONE);
                    wtihdrawal.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withgrawal_all:
                // Filling the field with the full balance fires afterTextChanged, which updates
                // the preview and the button state.
                et_amount.setText(passCard);
                break;
            case R.id.wtihdrawal:
                submit();
                break;
        }
    }

    private void submit() {
        String money = et_amount.getText().toString();
        if(TextUtils.isEmpty(money)){
            return;
        }
        // The amount sent later is parsed from the same text the dialog receives as money.
        final double amount = Double.valueOf(money);
        ShowPayPswDialogUtils instance = ShowPayPswDialogUtils.getInstance();
        instance.showPayPswDialog(this,getSupportFragmentManager(),true,money,num);
        // The listener is attached after the dialog is shown, on the instance that getInstance
        // returned.
        instance.setFinalListener(new ShowPayPswDialogUtils.OnFinalListener() {
            @Override
            public void Success(String info, String price) {
                // info from the password dialog is sent with the transfer. price is not used.
                passcardTransfer(amount, info);
            }
        });

    }

    private void passcardTransfer(double amount, String info) {
        // A zero or negative amount makes no request and shows no dialog.
        if(amount <= 0){
            return;
        }
        LoadDialog.show(this);
        HttpMethods.getInstance().passcardTransfer(amount,info, new Subscriber<PasscardTransferResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                LoadDialog.dismiss(IntegralWithdrawalActivity.this);
                showMsg("提现失败，请稍后再试");
            }

            @Override
            public void onNext(PasscardTransferResponse passcardTransferResponse) {
                LoadDialog.dismiss(IntegralWithdrawalActivity.this);
                // The server's message is shown whatever the code. Only 200 opens the success
                // screen, and finish() keeps Back from returning to this form.
                showMsg(passcardTransferResponse.getMessage());
                if (passcardTransferResponse != null && passcardTransferResponse.getCode() == 200) {
                    startActivity(new Intent(IntegralWithdrawalActivity.this,MwthdrawalSuccessActivity.class));
                    finish();
                }
            }
        });

    }
}
