/*
 * Shows the first binding screen and wires only its login button, which opens BindingTwoActivity.
 * The cancel, forget, phone and user views are looked up but get no behaviour here.
 */
package com.valvatro.second.secondui.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 绑定第一界面
 */
public class BindingFirstActivity extends BaseActivity implements View.OnClickListener {

    private TextView ids_cancel,ids_forget,ids_phone,ids_user;
    private Button ids_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binding_first);
        // initView must run after setContentView, because findViewById only finds views in the
        // inflated binding_first layout.
        initView();
    }

    private void initView() {
        ids_cancel = (TextView) findViewById(R.id.ids_cancel);
        ids_forget = (TextView) findViewById(R.id.ids_forget);
        ids_phone = (TextView) findViewById(R.id.ids_phone);
        ids_user = (TextView) findViewById(R.id.ids_user);
        ids_login = (Button) findViewById(R.id.ids_login);

        ids_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ids_login:
                // Uses the inherited startActivity(Class) overload, and no data from this screen
                // is passed on.
                startActivity(BindingTwoActivity.class);
                break;
            default:
                break;
        }
    }
}
