/*
 * Shows the refund and after-sales screen by inflating the my_aferseal layout and setting its
 * title "退款/售后"; the screen does nothing else.
 */
package com.valvatro.second.secondui.activity.my;

import android.os.Bundle;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class MyRefoundAfterSealActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_aferseal);
        initView();
    }
    private void initView() {
        setTitle("退款/售后");
    }
}
