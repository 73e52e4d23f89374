/*
 * Runs the first step of password recovery: the user asks for an SMS code for a phone number, then
 * submits that code to be checked. Both calls go through SealAction with country code "86" and
 * report back through AsyncTaskManager callbacks, using request code 2 to send and 3 to verify. A
 * verified code yields a verification token, which is passed to FindPassTwoActivity for setting
 * the new password.
 */
package com.valvatro.second.secondui.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.tone.TimeButton;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.SendCodeResponse;
import com.valvatro.second.server.response.VerifyCodeResponse;
import com.valvatro.second.ui.activity.BaseActivity;

public class FindPassActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ids_left_back1;
    /**
     * ids_user holds the phone number and ids_modify the verification code; ids_phone, ids_code
     * and ids_other_login are only looked up.
     */
    private TextView ids_phone,ids_user,ids_code,ids_modify,ids_other_login;
    private TimeButton ids_getModify;
    private Button ids_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pass_login);
        initView();
    }

    private void initView() {
        ids_left_back1 = (ImageView) findViewById(R.id.ids_left_back1);
        ids_phone = (TextView) findViewById(R.id.ids_phone);
        ids_user = (TextView) findViewById(R.id.ids_user);
        ids_code = (TextView) findViewById(R.id.ids_code);
        ids_modify = (TextView) findViewById(R.id.ids_modify);
        ids_getModify = (TimeButton) findViewById(R.id.ids_getModify);
        ids_next = (Button) findViewById(R.id.ids_next);
        ids_other_login= (TextView) findViewById(R.id.ids_other_login);


        ids_next.setOnClickListener(this);
        ids_getModify.setOnClickListener(this);
        ids_left_back1.setOnClickListener(this);
        // 60*1000, the same as this setting in BindingTwoActivity.
        ids_getModify.setTextBefore("获取验证码").setTextAfter("秒后重试").setLenght(60*1000);
        setTitleHide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ids_getModify:
                // The phone number is read from ids_user, the same field the next button reads.
                String pho1 = ids_user.getText().toString().trim();
                if (TextUtils.isEmpty(pho1)) {
                    // With no number, neither the request nor the countdown starts.
                    showMsg("请输入手机号");
                } else {
                    // The countdown starts whatever the request's outcome, since start is not tied
                    // to the callbacks.
                    getCode(pho1);
                    // The countdown starts only when a code is requested. post defers start()
                    // until after this click handler returns.
                    ids_getModify.post(new Runnable() {
                        @Override
                        public void run() {
                            ids_getModify.start();
                        }
                    });
                }
                break;
            case R.id.ids_left_back1:
                finish();
                break;
            case R.id.ids_next:
                String phone=ids_user.getText().toString().trim();
                String code=ids_modify.getText().toString().trim();

                // Phone is checked before code; each failure shows its own message and leaves the
                // switch without calling verfyCode.
                if (TextUtils.isEmpty(phone)){
                    showMsg("手机号不可有空");
                    break;
                }
                if (TextUtils.isEmpty(code)){
                    showMsg("验证码不可为空");
                    break;
                }
                verfyCode(phone,code);

                break;
            default:
               break;
        }
    }

    /**
     * The phone is final so the anonymous listener can read it when the request runs.
     */
    public void getCode(final String phone) {
        AsyncTaskManager.getInstance(this).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // A new SealAction is built for each request, with this activity as its argument.
                return new SealAction(FindPassActivity.this).sendCode("86",phone);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A null result or a code other than 200 shows nothing.
                if (result!=null){
                    SendCodeResponse sendCodeResponse= (SendCodeResponse) result;
                    if (sendCodeResponse!=null){
                        if (sendCodeResponse.getCode()==200){
                            showMsg("短信已经发送，请注意查收");
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("验证码发送失败");
            }
        });
    }


    /**
     * Sends phone and code together; the result is acted on only when its code is 200 and the
     * token is non-empty.
     */
    public void verfyCode(final String phone, final String code) {

        AsyncTaskManager.getInstance(this).request(3, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(FindPassActivity.this).verifyCode("86",phone,code);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    VerifyCodeResponse verifyCodeResponse = (VerifyCodeResponse) result;
                    if (verifyCodeResponse != null) {
                        // A 200 response carries the token in its result; an empty token stops
                        // here with no message.
                        if (verifyCodeResponse.getCode() == 200) {
                            String verification_token=verifyCodeResponse.getResult().getVerification_token();
                            if (!TextUtils.isEmpty(verification_token)){
                                // The token goes through the inherited startActivity(Class,
                                // String) overload, and FindPassTwoActivity sends it along with
                                // the new password.
                                startActivity(FindPassTwoActivity.class,verification_token);
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                // Only the failure callback shows a message; a success response with a code other
                // than 200 is silent.
                showMsg("验证码校验失败");
            }
        });

    }

}
