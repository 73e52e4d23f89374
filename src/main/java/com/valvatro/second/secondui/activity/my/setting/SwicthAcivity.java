/*
 * Shows the setting_switch_layout screen under the BaseActivity lifecycle, with no code beyond
 * inflating that layout.
 */
package com.valvatro.second.secondui.activity.my.setting;

import android.os.Bundle;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class SwicthAcivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_switch_layout);
    }
}
