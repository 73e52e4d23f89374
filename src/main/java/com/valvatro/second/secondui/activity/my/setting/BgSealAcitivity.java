/*
 * Sets up the chat background settings screen: it applies the layout and the title, looks up two
 * option rows and registers the activity as their click listener.
 */
package com.valvatro.second.secondui.activity.my.setting;

import android.os.Bundle;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.TextViewPlus;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 聊天背景
 */
public class BgSealAcitivity extends BaseActivity implements View.OnClickListener {

    private TextViewPlus ids_st1;
    private TextViewPlus ids_st2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_sealbg_layout);

        initView();
    }

    private void initView() {
        setTitle("聊天背景");
        ids_st1 = (TextViewPlus) findViewById(R.id.ids_st1);
        ids_st2 = (TextViewPlus) findViewById(R.id.ids_st2);

        ids_st1.setOnClickListener(this);
        ids_st2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

}
