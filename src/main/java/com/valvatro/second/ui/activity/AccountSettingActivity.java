/*
 * Shows the account settings menu inside the shared title-bar frame and sends each of its four
 * rows to its own settings screen, dropping taps that MyUtils reports as too quick so that one
 * double tap does not start a screen twice.
 */
package com.valvatro.second.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.setting.Asactivity;
import com.valvatro.second.secondui.activity.my.setting.CurrencyAcivity;
import com.valvatro.second.secondui.activity.my.setting.InformationAcivity;
import com.valvatro.second.secondui.activity.my.setting.PrivacyAcivity;
import com.valvatro.second.secondui.util.MyUtils;

/**
 * 帐号设置："我的"页的设置入口，列出帐号与安全、新消息通知、隐私和通用四项设置。
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is BaseActivity's override, so the layout goes into the container under the title
        // bar, and the title set next appears above it.
        setContentView(R.layout.activity_account_setting);
        setTitle("帐号设置");
        findViewById(R.id.ll_setting_security).setOnClickListener(this);
        findViewById(R.id.ll_setting_notify).setOnClickListener(this);
        findViewById(R.id.ll_setting_privacy).setOnClickListener(this);
        findViewById(R.id.ll_setting_general).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that isFastClick judges too soon after the last one returns here before any screen
        // is started.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        // Each of the four row ids starts one screen; a view id not listed falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.ll_setting_security:
                startActivity(Asactivity.class);
                break;
            case R.id.ll_setting_notify:
                startActivity(InformationAcivity.class);
                break;
            case R.id.ll_setting_privacy:
                startActivity(PrivacyAcivity.class);
                break;
            case R.id.ll_setting_general:
                startActivity(CurrencyAcivity.class);
                break;
        }
    }
}
