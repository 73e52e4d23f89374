/*
 * Collects a six-digit SMS code for the logged-in phone number and submits it for one of several
 * flows chosen by the int extra "type". For type 0 it adds the bank card passed as the "bean"
 * extra; for any other type it checks the code and then opens PayPwdActivity with the same type.
 * The phone number is read from the "config" preferences. initData masks the number for display
 * and sends the first code right away, and the TimeButton can request another one. Each server
 * request shows a LoadDialog that the callbacks close again.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.bank.MyBankActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.BaseBankBean;
import com.valvatro.second.secondui.bean.wallet.CheckBankCardBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.ToastUtil;
import com.valvatro.second.secondui.view.PhoneCode;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.secondui.view.tone.TimeButton;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 输入短信验证码
 */
public class PayPwdCodeActivity extends BaseActivity implements View.OnClickListener {


    private PhoneCode et_phone_code;
    private TextView tv_code_no;
    private Button btn_next;
    private TimeButton tv_time;
    private TextView tv_tips;
    private String mPhone;
    private SharedPreferences sp;
    private TextView tv_phone;
    private String region;
    /**
     * Bank card details from the "bean" extra. Only the type 0 path in submit reads it, and that
     * path dereferences it directly.
     */
    private CheckBankCardBean.DataBean entity;
    /**
     * Flow selector from the "type" extra, default 0. It picks the title, the purpose value
     * getCode sends with sendsms, and which server call submit makes.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_send_code);
        // initView must run before initData, because initData writes to tv_phone and may call
        // getCode, whose success handler starts tv_time.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend only needs a non-empty number, which is a looser test than the length
                // check that guards the automatic send in initData.
                if (!TextUtils.isEmpty(mPhone)) {
                    getCode();
                }
            }
        });
    }

    private void initData() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        mPhone = sp.getString("loginphone", "");
        region = sp.getString("86", "");
        entity = (CheckBankCardBean.DataBean) getIntent().getSerializableExtra("bean");
        type = getIntent().getIntExtra("type", 0);
        // A type other than 0, 1 or 2 leaves the title unset, while submit still sends it down the
        // same SMS-check path as 1 and 2.
        if (type == 0) {
            setTitle("验证手机号");
        } else if (type == 1) {
            setTitle("设置支付密码");
        } else if (type == 2) {
            setTitle("忘记支付密码");
        }
        // A number of seven or more characters is masked and the first SMS is requested at once. A
        // shorter or empty number only gets the error toast, and nothing is sent here.
        if (!TextUtils.isEmpty(mPhone) && mPhone.length() > 6) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < mPhone.length(); i++) {
                char c = mPhone.charAt(i);
                // Keeps the first three and the last two characters and stars the rest. For
                // example, "12345678901" (length 11) has indices 3 to 8 starred, giving
                // "123******01".
                if (i >= 3 && i <= mPhone.length() - 3) {
                    stringBuilder.append('*');
                } else {
                    stringBuilder.append(c);
                }
            }
            tv_phone.setText(stringBuilder);
            getCode();
        } else {
            NToast.shortToast(this, "手机号码错误");
        }

    }

    private void initView() {
        tv_tips = findViewById(R.id.tv_tips);
        et_phone_code = findViewById(R.id.et_phone_code);
        tv_phone = findViewById(R.id.tv_phone);
        tv_code_no = findViewById(R.id.tv_code_no);
        tv_time = findViewById(R.id.tv_time);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_code_no.setOnClickListener(this);

        // Configures the countdown button with its idle label, the suffix shown while counting,
        // and a length of 60 * 1000. The countdown itself only starts when getCode receives a 200
        // reply.
        tv_time.setTextBefore("获取验证码").setTextAfter("秒后重试")
                .setLenght(60 * 1000);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
        SpannableString spannableString = new SpannableString("我们已发送 验证码 到您的手机");
        // Indices 6 to 9 cover the three characters "验证码" between the two spaces. These get bold
        // style here and black colour on the next line.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 6, 9,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, 6, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_tips.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                String code = et_phone_code.getPhoneCode();
                // With fewer than six characters, a toast is shown and nothing is submitted. Six
                // or more characters go to submit.
                if (code.length() < 6) {
                    ToastHelper.showToast("请输入完整验证码", this);
                } else {
                    submit(code);
                }
                break;
        }
    }

    private void submit(String code) {
        LoadDialog.show(PayPwdCodeActivity.this);
        // Type 0 adds the bank card using the card fields from entity together with the phone
        // number and the code. Every other type only verifies the SMS code.
        if (type == 0) {
            HttpMethods.getInstance().addBankCard(entity.getReal_name(), entity.getCard_num(),
                    mPhone, code, entity.getBank_name(), entity.getBank_code(), entity.getCard_type(), new Subscriber<BaseBankBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LoadDialog.dismiss(PayPwdCodeActivity.this);
                            ToastUtil.showCenterToast(getApplicationContext(), "添加银行卡失败，请稍后重试");
                        }

                        @Override
                        public void onNext(BaseBankBean baseBean) {
                            LoadDialog.dismiss(PayPwdCodeActivity.this);
                            // On 200, this opens MyBankActivity, posts EventMsg(20) to EventBus
                            // subscribers and closes this screen. Any other code shows the message
                            // from the reply's data part in an alert whose two buttons both just
                            // dismiss it.
                            if (baseBean.getCode() == 200) {
                                ToastUtil.showCenterToast(getApplicationContext(), "添加银行卡成功");
                                Intent intent = new Intent(PayPwdCodeActivity.this, MyBankActivity.class);
                                startActivity(intent);
                                EventBus.getDefault().post(new EventMsg(20));
                                finish();
                            } else {
                                UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(PayPwdCodeActivity.this,
                                        "", baseBean.getData().getMessage(), "", "确定");
                                uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
                                    @Override
                                    public void doRight() {
                                        uiAlertViewNew.dismiss();
                                    }

                                    @Override
                                    public void doLeft() {
                                        uiAlertViewNew.dismiss();
                                    }
                                });
                                uiAlertViewNew.show();
                            }
                        }
                    });
        } else {

            // Purpose value 1 matches what getCode sends for every non-zero type, and only
            // non-zero types reach this branch.
            HttpMethods.getInstance().checksms(mPhone, 1, code, new Subscriber<BaseResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadDialog.dismiss(PayPwdCodeActivity.this);
                    ToastUtil.showCenterToast(getApplicationContext(), "验证失败，请稍后重试");
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    LoadDialog.dismiss(PayPwdCodeActivity.this);
                    if (baseResponse.getCode() == 200) {
                        Intent intent = new Intent(PayPwdCodeActivity.this, PayPwdActivity.class);
                        // Forwards the type so PayPwdActivity continues the same flow (normally 1
                        // for setting the password or 2 for a forgotten one).
                        intent.putExtra("type", type);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showCenterToast(getApplicationContext(), "验证码有误");
                    }
                }
            });
        }
    }

    public void getCode() {
        LoadDialog.show(PayPwdCodeActivity.this);
        // Purpose value sent with the SMS request: 4 for type 0, and 1 for every other type.
        int type2 = 1;
        if (type == 0) {
            type2 = 4;
        }
        HttpMethods.getInstance().sendsms(mPhone, type2, sp.getString("86", ""), new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Here the dialog is closed in onCompleted and onError, not in onNext, so it stays
                // up until the stream ends.
                LoadDialog.dismiss(PayPwdCodeActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(PayPwdCodeActivity.this);
                ToastUtil.showCenterToast(getApplicationContext(), "请求短信验证码失败");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {

                // Only a 200 reply starts the countdown on tv_time. Any other code just shows the
                // failure toast.
                if (baseResponse.getCode() == 200) {
                    tv_time.start();
                    ToastUtil.showCenterToast(getApplicationContext(), "短信已经发送，请注意查收");
                } else {
                    ToastUtil.showCenterToast(getApplicationContext(), "请求短信验证码失败");

                }
            }
        });
    }

}
