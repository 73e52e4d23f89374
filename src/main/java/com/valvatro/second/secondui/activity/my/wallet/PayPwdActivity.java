/*
 * Collects a six-digit payment password through PasswordInputView and, depending on the type
 * extra, sets, resets, changes or checks it with the server through HttpMethods. afterTextChanged
 * works as a small state machine driven by isOldPswInput and isFristInput. Each time the field
 * reaches six characters, it stores the entry as the old password, the first new entry or the
 * confirmation, then clears the field for the next step. btn_done becomes usable only once a
 * confirmation matches, or a single entry for checking is complete. submit then sends secondInput,
 * plus oldPsw for a change, and either finishes or rewinds the state machine to an earlier step
 * when the reply is rejected.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.bank.AddBankActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.BaseBankBean;
import com.valvatro.second.secondui.bean.wallet.BasePayPassword;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.PasswordInputView;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

/**
 * 支付密码
 */

public class PayPwdActivity extends BaseActivity implements View.OnClickListener {
    private PasswordInputView pwdIv;
    private TextView tv_tips;
    private TextView tv_tips1, tv_tips2;//tv_tips2 两次输入不一致时显示

    private Button btn_done;

    private int type;//1 设置密码  2 重置密码  3 修改密码(输入老密码)  4 添加银行卡前验证密码  5 用户提现下单

    /**
     * First of the two new-password entries; it is compared with secondInput when the confirmation
     * is typed.
     */
    private String fristInput;
    /**
     * The value submit actually sends: the confirmed new password for types 1 to 3, or the single
     * entry for type 4.
     */
    private String secondInput;

    /**
     * Captured from the first full entry in type 3 and sent alongside the new password to
     * modifyPayPassword; it is checked only by the server.
     */
    private String oldPsw;//老密码

    /**
     * Cleared after the first new entry, and set true again on a mismatch or a rejected reply, so
     * the next entry starts the pair over.
     */
    private boolean isFristInput = true;//首次输入
    /**
     * Used only by type 3; true means the next full entry is taken as the old password.
     */
    private boolean isOldPswInput = true;//输入老密码

    /**
     * money and cardId are read only when type is 5.
     */
    private String money;
    private String cardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass);

        initView();
        initData();
        initListener();
    }

    private void initData() {
        // Defaults to 0 when no type extra is given. Types 1 and 2 keep the layout's own texts,
        // and type 5 only reads its extras.
        type = getIntent().getIntExtra("type", 0);
        if (type == 3) {
            tv_tips.setText("修改密码");
            tv_tips1.setText("请输入支付密码,以验证身份");
        } else if (type == 4) {
            tv_tips.setText("添加银行卡");
            tv_tips1.setText("请输入支付密码,以验证身份");
        } else if (type == 5) {
            money = getIntent().getStringExtra("money");
            cardId = getIntent().getStringExtra("cardId");
        }
    }

    private void initListener() {
        pwdIv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the mismatch warning, so it stays visible only until the user
                // starts typing again.
                tv_tips2.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Work happens only at exactly six characters. The setText("") calls below
                // re-enter this watcher with empty text, and this check ignores that text.
                if (input.length() == 6) {
                    if (type == 1 || type == 2) {//1 设置支付密码  2 重置支付密码
                        // Type 1 example: typing 123456 stores fristInput and clears the field;
                        // typing 123456 again sets secondInput and enables btn_done; typing 654321
                        // instead clears the field, shows tv_tips2 and goes back to the first
                        // entry.
                        if (isFristInput) {
                            fristInput = input;
                            pwdIv.setText("");
                            isFristInput = false;
                            btn_done.setVisibility(View.VISIBLE);
                            // The button is made visible but disabled after the first entry, so it
                            // only becomes usable after confirmation.
                            btn_done.setSelected(false);
                            btn_done.setClickable(false);
                            tv_tips1.setText("请再次填写以确认");
                        } else {
                            secondInput = input;
                            // The button is enabled before the comparison and disabled again on a
                            // mismatch, so it ends up clickable only when both entries match.
                            btn_done.setSelected(true);
                            btn_done.setClickable(true);
                            if (!fristInput.equals(secondInput)) {
                                pwdIv.setText("");
                                tv_tips1.setText("请设置秒音支付密码，用于支付验证");
                                tv_tips2.setVisibility(View.VISIBLE);
                                isFristInput = true;
                                btn_done.setSelected(false);
                                btn_done.setClickable(false);
                                btn_done.setVisibility(View.GONE);
                            }
                        }
                        return;
                    }
                    if (type == 3) {//修改密码(输入老密码)
                        // Type 3 takes three entries in turn: the old password, then the new one,
                        // then its confirmation.
                        if (isOldPswInput) {
                            oldPsw = input;
                            isOldPswInput = false;
                            // Needed after a rejected change has sent the flow back to this step,
                            // when isFristInput may still be false; without it the next entry
                            // would be taken as the confirmation.
                            isFristInput = true;
                            pwdIv.setText("");
                            tv_tips.setText("设置支付密码");
                            tv_tips1.setText("请设置秒音支付密码，用于支付验证");
                        } else {
                            if (isFristInput) {
                                fristInput = input;
                                pwdIv.setText("");
                                isFristInput = false;
                                btn_done.setVisibility(View.VISIBLE);
                                btn_done.setSelected(false);
                                btn_done.setClickable(false);
                                tv_tips1.setText("请再次填写以确认");
                            } else {
                                secondInput = input;
                                btn_done.setSelected(true);
                                btn_done.setClickable(true);
                                if (!fristInput.equals(secondInput)) {
                                    pwdIv.setText("");
                                    tv_tips.setText("设置支付密码");
                                    tv_tips1.setText("请设置秒音支付密码，用于支付验证");
                                    tv_tips2.setVisibility(View.VISIBLE);
                                    isFristInput = true;
                                    btn_done.setSelected(false);
                                    btn_done.setClickable(false);
                                    btn_done.setVisibility(View.GONE);
                                }
                            }
                        }
                        return;
                    }
                    // Types 4 and 5 need one entry only, so the button becomes usable as soon as
                    // six digits are in.
                    if (type == 4 || type == 5) {//4 添加银行卡前验证密码   5 用户提现下单
                        btn_done.setSelected(true);
                        btn_done.setClickable(true);
                        secondInput = input;
                        btn_done.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void initView() {
        setTitleHide();
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_tips1 = (TextView) findViewById(R.id.tv_tips1);
        tv_tips2 = (TextView) findViewById(R.id.tv_tips2);

        tv_tips = (TextView) findViewById(R.id.tv_tips);
        pwdIv = (PasswordInputView) findViewById(R.id.passwordInputView);
        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.btn_done:
                submit();
                break;
        }
    }

    private void submit() {
        // Deleting digits after a match does not disable btn_done in the watcher, so this check
        // stops a partial field from being sent. Note that what is sent is secondInput, not the
        // field text.
        if (pwdIv.getText().toString().length() < 6) {
            ToastHelper.showToast("请输入完整支付密码", this);
            return;
        }

        // Each request below dismisses this dialog in both onError and onNext.
        LoadDialog.show(this);

        if (type == 1 || type == 2) {//1 设置支付密码   2 重置支付密码
            // secondInput matched fristInput when the button became clickable, so it is the
            // confirmed new password.
            HttpMethods.getInstance().setPayPassword(secondInput, new Subscriber<BaseBankBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Errors close the dialog and show a message. The entered state and the button
                    // stay as they are.
                    LoadDialog.dismiss(PayPwdActivity.this);
                    ToastHelper.showToast("网络异常，请稍后重试", PayPwdActivity.this);
                }

                @Override
                public void onNext(BaseBankBean baseBankBean) {
                    LoadDialog.dismiss(PayPwdActivity.this);
                    // The preference is stored before message 16 is posted, because
                    // PayManageActivity's handler reads it back. The application context is used
                    // for the toast because this screen finishes right after.
                    if (baseBankBean.getCode() == 200) {
                        ToastHelper.showToast("支付密码设置成功", getApplicationContext());
                        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                        sp.edit().putBoolean("isSetPayPwd", true).apply();
                        // 16：支付密码已设置
                        EventBus.getDefault().post(new EventMsg(16));
                        finish();

                    } else {
                        // A rejected set goes back to the first entry with the button hidden.
                        ToastHelper.showToast(baseBankBean.getMessage(), PayPwdActivity.this);
                        isFristInput = true;
                        btn_done.setVisibility(View.GONE);
                        pwdIv.setText("");
                        tv_tips1.setText("请设置秒音支付密码，用于支付验证");
                    }
                }
            });
            return;
        }
        if (type == 3) {//修改密码
            // The new password is passed first and the old one second.
            HttpMethods.getInstance().modifyPayPassword(secondInput, oldPsw, new Subscriber<BaseBankBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadDialog.dismiss(PayPwdActivity.this);
                    ToastHelper.showToast("网络异常，请稍后重试", PayPwdActivity.this);
                }

                @Override
                public void onNext(BaseBankBean baseBankBean) {
                    LoadDialog.dismiss(PayPwdActivity.this);
                    if (baseBankBean.getCode() == 200) {
                        ToastHelper.showToast("支付密码修改成功", getApplicationContext());
                        finish();
                    } else if (baseBankBean.getCode() == 10086) {//新密码与老密码相同
                        final UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(PayPwdActivity.this, "", "您设置的新密码与老密码相同,请重新输入。", "", "确定");
                        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
                            @Override
                            public void doLeft() {

                            }

                            @Override
                            public void doRight() {
                                uiAlertViewNew.dismiss();
                                isFristInput = true;
                                tv_tips1.setText("请设置秒音支付密码，用于支付验证");
                                pwdIv.setText("");
                                btn_done.setVisibility(View.GONE);
                            }
                        });
                        uiAlertViewNew.show();
                    } else {
                        // Any other code goes back to the old-password step through isOldPswInput;
                        // isFristInput is reset when the old password is typed again.
                        ToastHelper.showToast(baseBankBean.getMessage(), PayPwdActivity.this);
                        btn_done.setVisibility(View.GONE);
                        isOldPswInput = true;
                        tv_tips.setText("修改密码");
                        tv_tips1.setText("请输入支付密码,已验证身份");
                        pwdIv.setText("");
                    }
                }
            });
            return;
        }
        if (type == 4) {//验证支付密码
            HttpMethods.getInstance().checkPayPassword(secondInput, new Subscriber<BasePayPassword>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LoadDialog.dismiss(PayPwdActivity.this);
                    ToastHelper.showToast("网络异常，请稍后重试", PayPwdActivity.this);
                }

                @Override
                public void onNext(BasePayPassword basePayPassword) {
                    LoadDialog.dismiss(PayPwdActivity.this);
                    //200：成功
                    if (basePayPassword.getCode() == 200) {
                        // Status 1 opens AddBankActivity and closes this screen, so pressing back
                        // skips the password check. Status 0 clears the field for another try. Any
                        // other status only closes the dialog.
                        if (basePayPassword.getData().getStatus() == 1) {//1：正确 0：错误
                            ToastHelper.showToast("验证成功", getApplicationContext());
                            startActivity(AddBankActivity.class);
                            finish();
                        } else if (basePayPassword.getData().getStatus() == 0) {
                            btn_done.setVisibility(View.GONE);
                            pwdIv.setText("");
                            ToastHelper.showToast("支付密码输入有误", PayPwdActivity.this);
                        }
                    } else {
                        // Codes other than 200 show the server's message, hide the button and
                        // clear the field for another entry.
                        btn_done.setVisibility(View.GONE);
                        pwdIv.setText("");
                        ToastHelper.showToast(basePayPassword.getMessage(), PayPwdActivity.this);

                    }
                }
            });
        }
    }
}
