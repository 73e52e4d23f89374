/*
 * Shows the activity_group_data layout and nothing more: no views are looked up and no data is
 * loaded.
 */
package com.valvatro.second.secondui.activity.group;

import android.os.Bundle;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class GroupDataActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_data);
    }


}
