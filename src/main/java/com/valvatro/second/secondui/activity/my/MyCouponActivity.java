/*
 * Shows the coupon screen by inflating the my_coupon layout and setting the title "优惠券"; the
 * screen does nothing else.
 */
package com.valvatro.second.secondui.activity.my;

import android.os.Bundle;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class MyCouponActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon);
        initView();
    }

    private void initView() {
        setTitle("优惠券");
    }
}
