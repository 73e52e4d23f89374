/*
 * Builds the privacy settings screen: initView binds three text rows, two TextViewPlus rows, three
 * toggles and the root layout, and routes their clicks to onClick. There, ids_st2 opens
 * AddMeAcivity and ids_st4 shows BlackListFragment inside ToolbarContentActivity, while clicks
 * from the other registered views match no case.
 */
package com.valvatro.second.secondui.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.view.TextViewPlus;
import com.valvatro.second.secondui.view.ToggleButton;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.ui.fragment.BlackListFragment;

public class PrivacyAcivity extends BaseActivity implements View.OnClickListener {
    private TextView ids_st1,ids_st3, ids_st5;
    private TextViewPlus ids_st2,ids_st4;
    /**
     * The toggles are only looked up; nothing here reads a stored state into them or saves one
     * from them.
     */
    private ToggleButton togglebutton1,togglebutton2,togglebutton3;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_privacy_layout);
        initView();
    }

    /**
     * Runs once from onCreate after setContentView, which has to come first so that findViewById
     * can find these ids.
     */
    private void initView() {
        setTitle("隐私");
        ids_st1= (TextView) findViewById(R.id.ids_st1);
        ids_st1.setOnClickListener(this);
        togglebutton1= (ToggleButton) findViewById(R.id.togglebutton1);

        ids_st2= (TextViewPlus) findViewById(R.id.ids_st2);
        ids_st2.setOnClickListener(this);
        ids_st3= (TextView) findViewById(R.id.ids_st3);
        ids_st3.setOnClickListener(this);
        togglebutton2= (ToggleButton) findViewById(R.id.togglebutton2);

        ids_st4= (TextViewPlus) findViewById(R.id.ids_st4);
        ids_st4.setOnClickListener(this);

        ids_st5= (TextView) findViewById(R.id.ids_st5);
        ids_st5.setOnClickListener(this);
        togglebutton3= (ToggleButton) findViewById(R.id.togglebutton3);
        root= (LinearLayout) findViewById(R.id.root);
        root.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ids_st2:
                startActivity(AddMeAcivity.class);
                break;
            case R.id.ids_st4:
                // Pushes the fragment by class name with the title "黑名单" (blacklist) and an empty
                // Bundle, so it receives no arguments.
                ToolbarContentActivity.push(this, "黑名单",
                        BlackListFragment.class.getName(), new Bundle());
                break;


        }
    }
}
