/*
 * Lets the user confirm a bank card by SMS code. It reads the phone, card details and status
 * passed in the Intent, requests an SMS code on demand, and submits the six-character code with
 * the card fields to add the card. The Next button is enabled only while the code field holds
 * exactly six characters. On a successful add it opens MyBankActivity, posts EventMsg(20) so
 * SelectBankActivity closes itself, and finishes; on failure it shows the server's message in an
 * alert. LoadDialog is shown before each request and dismissed from the subscriber callbacks.
 */
package com.valvatro.second.secondui.activity.my.wallet.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.BaseBankBean;
import com.valvatro.second.secondui.bean.wallet.CheckBankCardBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.ToastUtil;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.secondui.view.tone.TimeButton;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class GetBankCodeActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_code;
    private TimeButton tb_get_code;
    private TextView tv_phone;
    private String mPhone;
    private Button btn_next;
    /**
     * Card details from the previous screen. submit reads them without a null check, so the caller
     * must supply "bean"; SelectBankActivity only starts this screen when it has one.
     */
    private CheckBankCardBean.DataBean entity;
    /**
     * Chooses the addBankCard overload in submit: 2 also sends the ID card number.
     */
    private int status;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_code);
        // initView must run first, because initData writes to tv_phone and initListener attaches
        // to et_code and tb_get_code, all of which initView looks up.
        initView();
        initData();
        initListener();

    }

    private void initListener() {

        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly six characters enables Next: "12345" leaves it unselected and
                // unclickable, "123456" selects it, and deleting back to five disables it again.
                if (s.toString().length() == 6) {
                    btn_next.setSelected(true);
                    btn_next.setClickable(true);
                } else {
                    btn_next.setSelected(false);
                    btn_next.setClickable(false);
                }
            }
        });

        tb_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a phone number no SMS is requested; initData has already shown a toast
                // in that case.
                if (!TextUtils.isEmpty(mPhone))
                    getCode();
            }
        });

    }

    private void initData() {
        mPhone = getIntent().getStringExtra("phone");
        status = getIntent().getIntExtra("status", 0);
        entity = (CheckBankCardBean.DataBean) getIntent().getSerializableExtra("bean");
        type = getIntent().getIntExtra("type", 0);
        if (!TextUtils.isEmpty(mPhone)) {
            tv_phone.setText("接受验证:" + mPhone);
        } else {
            ToastHelper.showToast("手机号码为空", GetBankCodeActivity.this);
        }
    }

    private void initView() {
        setTitle("验证手机号");
        et_code = findViewById(R.id.et_code);
        tb_get_code = findViewById(R.id.tb_get_code);
        tv_phone = findViewById(R.id.tv_phone);
        TextView tv_question = findViewById(R.id.tv_question);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_question.setOnClickListener(this);
        // Sets tb_get_code's two labels and passes 60 * 1000 = 60000 to setLenght.
        // tb_get_code.start() is called only after the server accepts an SMS request.
        tb_get_code.setTextBefore("获取验证码").setTextAfter("秒后重试").setLenght(60 * 1000);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            String code = et_code.getText().toString();
            // Next is never made unclickable before the first text change, so this length check
            // also catches taps on an empty or short field.
            if (code.length() < 6) {
                ToastHelper.showToast("请输入完整验证码", GetBankCodeActivity.this);
            } else {
                submit(code);
            }
        }
    }

    private void submit(String code) {
        LoadDialog.show(this);
        // status == 2 also sends entity's ID card number. Any other value, including the default
        // 0, uses the shorter overload. Both report to a new MySubscriber, which dismisses the
        // dialog shown above.
        if (status == 2) {
            HttpMethods.getInstance().addBankCard(entity.getReal_name(), entity.getCard_num(), mPhone,
                    code, entity.getBank_name(), entity.getBank_code(), entity.getCard_type(), entity.getId_card(),new MySubscriber());
        } else {
            HttpMethods.getInstance().addBankCard(entity.getReal_name(), entity.getCard_num(), mPhone,
                    code, entity.getBank_name(), entity.getBank_code(), entity.getCard_type(), new MySubscriber());
        }

    }

    public void getCode() {
        LoadDialog.show(this);
        // LoadDialog is dismissed on both completion and error. onNext starts tb_get_code only on
        // code 200; any other code shows just a failure toast.
        HttpMethods.getInstance().sendsms(mPhone, 4, "86", new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(GetBankCodeActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(GetBankCodeActivity.this);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse.getCode() == 200) {
                    tb_get_code.start();
                    ToastUtil.showCenterToast(getApplicationContext(),
                            "短信已经发送，请注意查收");
                } else {
                    ToastUtil.showCenterToast(getApplicationContext(),
                            "请求短信验证码失败");
                }
            }
        });
    }

    /**
     * Handles the addBankCard result. LoadDialog is dismissed in onNext and onError, not in
     * onCompleted.
     */
    class MySubscriber extends Subscriber<BaseBankBean> {

        @Override
        public void onCompleted() {

        }


        @Override
        public void onError(Throwable e) {

            LoadDialog.dismiss(GetBankCodeActivity.this);
        }

        @Override
        public void onNext(BaseBankBean bankCardBean) {
            LoadDialog.dismiss(GetBankCodeActivity.this);

            if (bankCardBean.getCode() == 200) {
                ToastUtil.showCenterToast(getApplicationContext(),
                        "添加银行卡成功");
                Intent intent = new Intent(GetBankCodeActivity.this, MyBankActivity.class);
                startActivity(intent);
                // Code 20 is what SelectBankActivity listens for to finish itself, so the
                // card-entry screen closes along with this one.
                EventBus.getDefault().post(new EventMsg(20));

                finish();

            } else {
                // The alert text is taken from the response's data message, so a failed response
                // is expected to carry data. Both button handlers are empty.
                UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(GetBankCodeActivity.this,
                        bankCardBean.getData().getMessage(), "", "确定");
                uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
                    @Override
                    public void doLeft() {

                    }

                    @Override
                    public void doRight() {

                    }
                });
                uiAlertViewNew.show();
            }
        }

    }
}
