/*
 * Shows the second binding screen, where tapping the code button starts a TimeButton countdown;
 * this class sends no request.
 */
package com.valvatro.second.secondui.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.tone.TimeButton;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 绑定第二界面
 */

public class BindingTwoActivity extends BaseActivity implements View.OnClickListener {
    private TextView ids_cancel,ids_forget,ids_user;
    private TimeButton ids_getModify;
    private Button ids_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_second);
        initView();
    }

    /**
     * Looks up every view from binding_second, so it must follow setContentView in onCreate.
     */
    private void initView() {
        ids_cancel = (TextView) findViewById(R.id.ids_cancel);
        ids_forget = (TextView) findViewById(R.id.ids_forget);
        ids_user = (TextView) findViewById(R.id.ids_user);
        ids_getModify = (TimeButton) findViewById(R.id.ids_getModify);
        ids_login = (Button) findViewById(R.id.ids_login);

        ids_getModify.setOnClickListener(this);
        ids_login.setOnClickListener(this);

        // The setters return the button, so they chain on the same instance; the length passed is
        // 60*1000 = 60000.
        ids_getModify.setTextBefore("获取验证码").setTextAfter("秒后重试").setLenght(60*1000);
        // A View keeps a single click listener, so this one replaces the activity set as listener
        // just above, and a tap on this button only starts the countdown.
        ids_getModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ids_getModify.start();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ids_getModify:
                break;
            case R.id.ids_login:
                break;
            default:
                break;
        }
    }
}
