/*
 * Shows the about screen: it sets the layout and the title and looks up the root layout.
 */
package com.valvatro.second.secondui.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 关于秒音
 */
public class AboutSecondActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about_layout);

        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void initView() {
        setTitle("关于秒音");
        root = (LinearLayout) findViewById(R.id.root);
    }

}
