/*
 * Lets the user enter a recharge amount and pay it through WeChat Pay. A tap on the pay-way row or
 * the next button checks the amount and opens RechargeDialogFragment. A later PAY_RECHARGE
 * broadcast with a non-empty "String" extra makes startWXPay ask the server for payment
 * parameters; startRealWXPay then stores the prepay id and sends a PayReq through the WeChat SDK.
 * A "wx_pay_recharge" broadcast whose "String" extra equals that stored prepay id opens
 * RechargeSuccessActivity with the typed amount. Both receivers are registered in onCreate and
 * removed by action name in onDestroy.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.pay.RechargeDialogFragment;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.ClearEditText;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.wxapi.Constant1;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {


    public static final String PAY_RECHARGE = "pay_recharge";
    private RelativeLayout rl_pay_way;

    private Button btn_next;
    private RechargeDialogFragment rechargeDialogFragment;
    private ClearEditText et_money;
    private String payType;
    /**
     * Prepay id of the last payment sent from this screen. It stays null until startRealWXPay
     * runs, so any "wx_pay_recharge" broadcast that arrives before then falls through to the error
     * toast.
     */
    private String prepayId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        initListener();
        //注册EventBus
        setOpenEventBus(true);
        BroadcastManager.getInstance(this).addAction(PAY_RECHARGE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only emptiness of the extra is tested, so any non-empty value starts a payment.
                payType = intent.getStringExtra("String");
                if (!TextUtils.isEmpty(payType)) {
                    startWXPay();
                }
            }
        });
        BroadcastManager.getInstance(this).addAction("wx_pay_recharge", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String first = intent.getStringExtra("String");
                // The amount passed on is re-read from et_money at this point, so it is whatever
                // the field holds when the result arrives.
                if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(prepayId) && prepayId.equals(first)) {
                    Intent intent1 = new Intent(RechargeActivity.this, RechargeSuccessActivity.class);
                    intent1.putExtra("price", et_money.getText().toString());
                    startActivity(intent1);
                    finish();
                } else {
                    ToastHelper.showToast("支付出现问题", RechargeActivity.this);
                }
            }
        });
    }

    private void initListener() {
        rl_pay_way.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        et_money.setFocusable(true);
        et_money.setFocusableInTouchMode(true);
        // Focus is requested before showKeyboard so the soft keyboard opens on the amount field.
        et_money.requestFocus();
        showKeyboard(et_money);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims the amount to two decimal places. For "12.345" the dot is at index 2 and 6
                // - 1 - 2 = 3 > 2, so the text becomes "12.34" with the cursor at the end. The
                // setText call fires this watcher again, but the trimmed text passes every check,
                // so it does not repeat.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        et_money.setText(s);
                        et_money.setSelection(s.length());
                    }
                }
                // A lone dot becomes "0." with the cursor placed after it. On the re-fired pass,
                // "0." is kept because its second character is the dot.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    et_money.setText(s);
                    et_money.setSelection(2);
                }

                // Drops a digit typed after a leading zero. For example, "05" is reset to "0",
                // while "0.5" is kept because its second character is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_money.setText(s.subSequence(0, 1));
                        et_money.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        setTitle("充值");
        et_money = findViewById(R.id.et_money);
        rl_pay_way = findViewById(R.id.rl_pay_way);
        btn_next = findViewById(R.id.btn_next);
        TextView tv_rmb_signal = findViewById(R.id.tv_rmb_signal);
        tv_rmb_signal.setText(MyUtils.getRMBSignal());
    }

    private void intentFragment() {
        // Proceeds only when the amount is non-empty and above zero. "0" and "0." both parse to
        // zero and show the prompt toast instead.
        if (!TextUtils.isEmpty(et_money.getText().toString()) && !(Float.parseFloat(et_money.getText().toString()) <= 0)) {
            rechargeDialogFragment = RechargeDialogFragment
                    .newInstance(Double.parseDouble(et_money.getText().toString()));
            rechargeDialogFragment.show(getSupportFragmentManager(), "rechargeDialogFragment");
        } else {
            NToast.shortToast(this, "请您输入充值金额");
        }


    }

    @Subscribe
    public void onEventMainThread(EventMsg eventMsg) {
        // Message code 12 closes this screen; every other code is ignored.
        if (eventMsg.getMsgCode() == 12) {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The pay-way row and the next button both lead to the same check and dialog.
            case R.id.rl_pay_way:
                intentFragment();
                break;
            case R.id.btn_next:
                intentFragment();
                break;
        }
    }

    private void startWXPay() {
        LoadDialog.show(this);
        HttpMethods.getInstance().balanceRecharge(et_money.getText().toString().trim(), new Subscriber<WXStartPayResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(RechargeActivity.this);
                NToast.shortToast(RechargeActivity.this, "请求微信充值发生错误");
            }

            @Override
            public void onNext(WXStartPayResponse payResponse) {
                LoadDialog.dismiss(RechargeActivity.this);
                // A 200 reply goes on to the SDK call. A 400 reply shows the server message in an
                // alert that its right button dismisses. Any other code shows the generic error
                // toast.
                if (payResponse.getCode() == 200) {
                    startRealWXPay(payResponse.getData());
                } else if (payResponse.getCode() == 400) {
                    UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(RechargeActivity.this,
                            "", payResponse.getMessage(), "", "确定");
                    uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
                        @Override
                        public void doRight() {
                            uiAlertViewNew.dismiss();
                        }

                        @Override
                        public void doLeft() {
                        }
                    });
                    uiAlertViewNew.show();
                } else {
                    NToast.shortToast(RechargeActivity.this, "请求微信充值发生错误");
                }
            }
        });
    }

    private void startRealWXPay(WXStartPayResponse.DataBean dataBean) {
        // Stored before sending so the later result broadcast can be matched against this payment.
        prepayId = dataBean.getPrepayid();
        IWXAPI msgApi = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(),
                Constant1.WEIXIN_APP_ID, true);
        PayReq request = new PayReq();
        request.appId = Constant1.WEIXIN_APP_ID;
        request.partnerId = dataBean.getPartnerid();
        request.prepayId = dataBean.getPrepayid();
        // "Sign=WXPay" is the package value used for WeChat app payments; the other signed fields
        // are copied unchanged from the server response.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = dataBean.getNoncestr();
        request.timeStamp = dataBean.getTimestamp();
        // This value is returned by the WeChat SDK in the payment response's extData.
        request.extData = "Recharge";
        request.sign = dataBean.getSign();
        // sendReq hands the request to the WeChat app. The outcome arrives later, and this screen
        // only sees it through the "wx_pay_recharge" broadcast.
        msgApi.sendReq(request);
        LoadDialog.dismiss(RechargeActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard opened for et_money whenever the screen is paused.
        hideKeyboard(et_money);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are removed by action name, so neither fires after this activity is
        // destroyed.
        BroadcastManager.getInstance(this).destroy(PAY_RECHARGE);
        BroadcastManager.getInstance(this).destroy("wx_pay_recharge");
    }
}
