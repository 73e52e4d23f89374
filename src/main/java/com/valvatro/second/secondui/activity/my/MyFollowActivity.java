/*
 * Shows the "我的关注" screen by inflating the my_follow layout, setting its title and handing the two
 * labels "店铺" and "达人" to the TypeScollerLine view.
 */
package com.valvatro.second.secondui.activity.my;

import android.os.Bundle;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.tone.TypeScollerLine;
import com.valvatro.second.ui.activity.BaseActivity;

public class MyFollowActivity extends BaseActivity {
    private TypeScollerLine ids_myfollow;
    /**
     * Labels in display order, passed unchanged to the view by initView.
     */
    private String[] tyeps={"店铺","达人"};

    private TypeScollerLine type_find;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_follow);
        initView();
    }

    private void initView() {
        ids_myfollow = (TypeScollerLine) findViewById(R.id.ids_myfollow);
        setTitle("我的关注");
        ids_myfollow.setTypes(tyeps);
    }


}
