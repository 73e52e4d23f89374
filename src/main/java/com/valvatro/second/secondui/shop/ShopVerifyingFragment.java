/*
 * Shows the static shop-under-review layout; initView adds no listeners or data, so the screen has
 * no behaviour.
 */
package com.valvatro.second.secondui.shop;

import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieFragment;

/**
 * Shop verifying
 */
public class ShopVerifyingFragment extends ChenjieFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_verifying;
    }

    @Override
    protected void initView(View view) {

    }
}
