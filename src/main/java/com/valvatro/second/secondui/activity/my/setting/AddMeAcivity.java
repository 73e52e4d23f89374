/*
 * Sets up the add-me-method settings screen. After the layout is set, initView sets the title and
 * looks up two toggle buttons and their text labels.
 */
package com.valvatro.second.secondui.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.ToggleButton;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 添加我的方式
 */
public class AddMeAcivity extends BaseActivity implements View.OnClickListener {

    private ToggleButton togglebutton1;
    private ToggleButton togglebutton2;
    private TextView ids_st1;
    private TextView ids_st2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_add_my);

        initView();
    }

    private void initView() {
        setTitle("添加我的方式");
        ids_st1 = (TextView) findViewById(R.id.ids_st1);
        togglebutton1 = (ToggleButton) findViewById(R.id.togglebutton1);
        ids_st2 = (TextView) findViewById(R.id.ids_st2);
        togglebutton2 = (ToggleButton) findViewById(R.id.togglebutton2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

}
