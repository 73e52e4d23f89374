/*
 * Collects a new password twice and, once it passes local checks, sends it with the code token
 * received through the intent. The click handler validates in order, then calls
 * request(CHANGE_PASSWORD), and doInBackground maps that code to action.restPassword. On response
 * code 200, onSuccess returns the phone and the new password with result code 1002 and finishes. A
 * failure for that code shows a retry message.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.tone.LineEditText;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.RestPasswordResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 设置密码界面
 */
public class MySettingPassActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties request, doInBackground, onSuccess and onFailure to the password
     * reset.
     */
    private static final int CHANGE_PASSWORD = 33;
    /**
     * Passed to setResult in place of RESULT_OK, so the caller has to check for 1002 to read the
     * phone and password.
     */
    private static final int CHANGE_PASSWORD_BACK = 1002;

    /**
     * 修改密码的Token
     **/
    private String mCodeToken;

    /**
     * 修改密码界面的phone
     **/
    private String mPhoto;
    private TextView tvCancel;

    private TextView tvTitle;
    private Button okBtn;

    private LineEditText etPassword;

    private LineEditText etOkPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_rest_password);
        getIntentData();
        initView();

    }

    private void getIntentData() {
        // phone is only echoed back in the result. codeToken must be non-empty, or the click
        // handler does not send the request.
        mPhoto = getIntent().getStringExtra("phone");
        mCodeToken = getIntent().getStringExtra("codeToken");
    }


    private void initView() {
        findView();
    }


    private void findView() {
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        okBtn = (Button) findViewById(R.id.btn_ok);
        etPassword = (LineEditText) findViewById(R.id.et_password);
        etOkPassword = (LineEditText) findViewById(R.id.et_password_ok);
        setHeadVisibility(View.GONE);
        tvTitle.setText("设置秒音密码");
        tvCancel.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }


    /**
     * 设置秒音密码请求
     */
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case CHANGE_PASSWORD:
                // Reads the password field when the background call runs, and sends it with the
                // token from the intent.
                return action.restPassword(etPassword.getText().toString(), mCodeToken);

        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        LoadDialog.dismiss(mContext);
        if (result != null) {
            switch (requestCode) {
                case CHANGE_PASSWORD:
                    // A response with a code other than 200 dismisses the loading dialog but
                    // neither shows a message nor finishes.
                    if (((RestPasswordResponse) result).getCode() == 200) {
                        NToast.shortToast(mContext, getString(R.string.update_success));
                        Intent data = new Intent();
                        data.putExtra("phone", mPhoto);
                        data.putExtra("password", etPassword.getText().toString());
                        setResult(CHANGE_PASSWORD_BACK, data);
                        MySettingPassActivity.this.finish();
                    }
                    break;
            }
        }

    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        super.onFailure(requestCode, state, result);
        switch (requestCode) {
            case CHANGE_PASSWORD:
                showMsg("修改密码失败，请稍后再试");
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                MySettingPassActivity.this.finish();
                break;
            case R.id.btn_ok:
                // Checks stop at the first failure: empty password, length outside 6 to 16 (e.g. 5
                // characters fails), empty confirmation, mismatch, then ispass.
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    NToast.shortToast(mContext, getString(R.string.password_is_null));
                    return;
                }
                if (etPassword.length() < 6 || etPassword.length() > 16) {
                    NToast.shortToast(mContext, R.string.passwords_invalid);
                    return;
                }
                if (TextUtils.isEmpty(etOkPassword.getText().toString())) {
                    NToast.shortToast(mContext, getString(R.string.confirm_password));
                    return;
                }
                if (!etOkPassword.getText().toString().equals(etPassword.getText().toString())) {
                    NToast.shortToast(mContext, getString(R.string.passwords_do_not_match));
                    return;
                }
                // A false result from ispass shows the format message and stops before any
                // request.
                if (!ispass(etPassword.getText().toString())) {
                    NToast.shortToast(mContext, "密码必须是8-16位大小写字母数字划线");
                    return;
                }
                // Without a token the request is skipped; only a toast is shown and the loading
                // dialog is dismissed.
                if (!TextUtils.isEmpty(mCodeToken)) {
                    request(CHANGE_PASSWORD);
                } else {
                    NToast.shortToast(mContext, "code token is null");
                    LoadDialog.dismiss(mContext);
                }

                break;

        }

    }

}
