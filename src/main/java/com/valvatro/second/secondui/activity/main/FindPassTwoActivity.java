/*
 * Sets a new password in the second recovery step, using the verification token that arrives in
 * the intent's "code" extra. OK requires the password to pass ispass and match the confirmation
 * field. modifyPass then sends it with the token through SealAction.restPassword. On a 200
 * response a success message shows and LoginActivity opens; a failure only shows a message.
 */
package com.valvatro.second.secondui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.RestPasswordResponse;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.LoginActivity;

/**
 * 设置新密码
 */

public class FindPassTwoActivity extends BaseActivity implements View.OnClickListener {
    private TextView ids_cancel,ids_second,ids_secondphone,ids_pass,ids_user,ids_pass2,ids_forget;
    private Button ids_ok;
    /**
     * Stays null when the intent has no "code" extra, and is then passed to restPassword as null.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pass_two_login);
        initView();
    }

    private void initView() {
        ids_cancel = (TextView) findViewById(R.id.ids_cancel);
        ids_ok = (Button) findViewById(R.id.ids_ok);
        ids_second = (TextView) findViewById(R.id.ids_second);
        ids_secondphone = (TextView) findViewById(R.id.ids_secondphone);
        // ids_pass is bound to the view ids_pass3 and ids_pass2 to ids_pass4, so the field names,
        // not the ids, mark the first and second entries.
        ids_pass = (TextView) findViewById(R.id.ids_pass3);
        ids_user = (TextView) findViewById(R.id.ids_user);
        ids_pass2 = (TextView) findViewById(R.id.ids_pass4);
        ids_forget = (TextView) findViewById(R.id.ids_forget);


        ids_cancel.setOnClickListener(this);
        ids_ok.setOnClickListener(this);
        // Validates the first field when the second one gains focus; this stricter check is only a
        // hint. OK checks the app's password rule before the password is submitted.
        ids_pass2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //只是做提醒
                if (hasFocus){
                    String newPass=ids_pass.getText().toString().trim();
                    if (!ispass2(newPass)){
                        showMsg("密码必须是8位大小写字母数字划线");
                        return;
                    }
                }
            }
        });
        setTitleHide();

        Intent intent=getIntent();
        if (intent!=null){
            String code=intent.getStringExtra("code");
            if (code!=null){
                token=code;
            }
        }
    }


    /**
     * The whole string must be at least 8 letters, digits or underscores, and the lookaheads
     * reject all-digit and all-letter strings. For example "12345678" and "abcdefgh" fail,
     * "abc_1234" passes, "abc1234" fails on length, and there is no upper limit.
     */
    public boolean ispass2(String pass){
        String strPattern = "^(?![0-9]+$)(?![a-zA-Z]+$)([0-9A-Za-z]|_){8,}$";
        return pass.matches(strPattern);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ids_cancel:
                finish();
                break;
            case R.id.ids_ok:
                String newPass=ids_pass.getText().toString().trim();
                String newPass2=ids_pass2.getText().toString().trim();
                // The app's password rule (BaseActivity.ispass, as in MySettingPassActivity) is
                // checked first. It also rejects an empty password, then equality is checked.
                if (!ispass(newPass)){
                    showMsg("密码必须是8-16位大小写字母数字划线");
                }else if (newPass.equals(newPass2)){
                    modifyPass(newPass2);
                }else{
                    showMsg("两次输入密码不一样");
                }
                break;
            default:
                break;
        }
    }

    public void modifyPass(final String pass){
        AsyncTaskManager.getInstance(this).request(3, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // token is read when the request runs, so it holds whatever initView set.
                return new SealAction(FindPassTwoActivity.this).restPassword(pass,token);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result!=null){
                    RestPasswordResponse restPasswordResponse= (RestPasswordResponse) result;
                    if (restPasswordResponse!=null){
                        // Only code 200 leads anywhere; other codes show nothing.
                        if (restPasswordResponse.getCode()==200){
                            showMsg("修改密码成功");
                            startActivity(LoginActivity.class);

                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                showMsg("修改密码失败");
            }
        });
    }
}
