/*
 * Runs the first step of a password reset: the user enters a phone number, requests an SMS code,
 * and submits it, and the backend's verification token is handed to MySettingPassActivity. Each
 * click stores the inputs in fields and picks a request code. The same code selects the call in
 * doInBackground and the branch in onSuccess or onFailure. The loading dialog opened before each
 * request is closed in both callbacks. When the next screen returns result 1002, this screen
 * finishes too.
 */
package com.valvatro.second.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MySettingPassActivity;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.view.tone.TimeButton;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.SendCodeResponse;
import com.valvatro.second.server.response.VerifyCodeResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

/**
 * 重置密码第一步：给手机发短信验证码，验证通过后带着 verification_token 进入
 * MySettingPassActivity 设置新密码（user/reset_password）。设好后（结果码 1002）本页一并关闭。
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Country calling code sent with both the send request and the verify request.
     */
    private static final String REGION = "86";
    /**
     * The first two codes name network calls; SET_PASSWORD is only the startActivityForResult code
     * that onActivityResult matches.
     */
    private static final int SEND_CODE = 1;
    private static final int VERIFY_CODE = 2;
    private static final int SET_PASSWORD = 3;
    /** MySettingPassActivity 设置成功时的结果码。 */
    private static final int PASSWORD_CHANGED = 1002;

    private EditText etPhone;
    private EditText etCode;
    private TimeButton btnGetCode;
    private Button btnNext;
    /**
     * Read from the inputs on each click and used later by doInBackground, so the values sent are
     * the ones present at click time.
     */
    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        String title = getIntent().getStringExtra("title");
        setTitle(TextUtils.isEmpty(title) ? "忘记密码" : title);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        btnGetCode = (TimeButton) findViewById(R.id.btn_get_code);
        btnNext = (Button) findViewById(R.id.btn_next);
        // 60 * 1000L is the countdown length in milliseconds (60 seconds); the countdown starts
        // only after the server accepts the send, through btnGetCode.start in onSuccess.
        btnGetCode.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(60 * 1000L);
        btnGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // 已登录时默认填上本机登录的手机号
        String loginPhone = getSharedPreferences("config", MODE_PRIVATE).getString("loginphone", "");
        etPhone.setText(loginPhone);
        // Puts the cursor after the prefilled number; with no saved phone the field stays empty
        // and the cursor sits at 0.
        etPhone.setSelection(etPhone.getText().length());
    }

    @Override
    public void onClick(View v) {
        // Ignores the click when MyUtils reports it as a fast repeat, so a double tap does not
        // send two requests or open two loading dialogs.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_get_code:
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    NToast.shortToast(mContext, "手机号不能为空");
                    return;
                }
                LoadDialog.show(mContext);
                request(SEND_CODE);
                break;
            case R.id.btn_next:
                // Both fields are read again here because the phone may have been edited after the
                // code was sent; the code is verified against whatever number is in the field now.
                phone = etPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    NToast.shortToast(mContext, "手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    NToast.shortToast(mContext, "验证码不能为空");
                    return;
                }
                LoadDialog.show(mContext);
                request(VERIFY_CODE);
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SEND_CODE:
                return action.sendCode(REGION, phone);
            case VERIFY_CODE:
                return action.verifyCode(REGION, phone, code);
        }
        // Any other request code falls back to the base class.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.dismiss(mContext);
        switch (requestCode) {
            case SEND_CODE: {
                SendCodeResponse response = (SendCodeResponse) result;
                // Only code 200 starts the resend countdown; 5000 means sending too often, and a
                // null result or any other code shows a generic failure while the button stays
                // usable at once.
                if (response != null && response.getCode() == 200) {
                    NToast.shortToast(mContext, "验证码已发送");
                    btnGetCode.start();
                } else if (response != null && response.getCode() == 5000) {
                    NToast.shortToast(mContext, "发送太频繁，请稍后再试");
                } else {
                    NToast.shortToast(mContext, "验证码发送失败");
                }
                break;
            }
            case VERIFY_CODE: {
                VerifyCodeResponse response = (VerifyCodeResponse) result;
                // Moving on needs code 200 and also a non-empty verification_token; a 200 without
                // a token falls through to the wrong-code message.
                if (response != null && response.getCode() == 200 && response.getResult() != null
                        && !TextUtils.isEmpty(response.getResult().getVerification_token())) {
                    Intent intent = new Intent(this, MySettingPassActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("codeToken", response.getResult().getVerification_token());
                    // The phone and token travel as the extras "phone" and "codeToken"; the result
                    // comes back through onActivityResult under SET_PASSWORD.
                    startActivityForResult(intent, SET_PASSWORD);
                } else if (response != null && response.getCode() == 2000) {
                    NToast.shortToast(mContext, "验证码已过期，请重新获取");
                } else {
                    NToast.shortToast(mContext, "验证码错误");
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        LoadDialog.dismiss(mContext);
        // Transport failures land here: a failed send gets the send-failed message, and a failed
        // verify gets the retry message.
        NToast.shortToast(mContext, requestCode == SEND_CODE ? "验证码发送失败" : "验证失败，请稍后重试");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the success result code closes this screen; backing out of the next screen leaves
        // the user here to try again.
        if (requestCode == SET_PASSWORD && resultCode == PASSWORD_CHANGED) {
            finish();
        }
    }
}
