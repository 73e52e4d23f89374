/*
 * Account and security screen. Tapping the forgot-password row opens ForgetPasswordActivity with a
 * password-reset title passed as an extra.
 */
package com.valvatro.second.secondui.activity.my.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.activity.ForgetPasswordActivity;

/**
 * 账户安全
 */
public class Asactivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_forgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_as_layout);
        initView();
    }

    private void initView() {
        setTitle("账户与安全");

        ll_forgetPassword = (LinearLayout) findViewById(R.id.ll_forget_password);
        ll_forgetPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_forget_password:
                // Taps in quick succession are dropped, so a double tap does not open the reset
                // screen twice.
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("title", "重置密码");
                startActivity(intent);
                break;
        }
    }

}
