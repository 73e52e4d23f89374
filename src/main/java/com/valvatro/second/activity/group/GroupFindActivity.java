/*
 * Shows a screen for finding groups by category: onCreate loads the group_find layout, then
 * initView sets the title text and passes the fixed label array to the TypeScollerLine view.
 */
package com.valvatro.second.activity.group;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.csdn.view.tx.TypeScollerLine;
import com.valvatro.second.R;

public class GroupFindActivity extends FragmentActivity {
	private TextView ids_forget;
	private TypeScollerLine type_find;
	/**
	 * These labels go to type_find in this order, as one array, through setTypes.
	 */
	private String[] tyeps = { "时尚", "护肤", "美食", "彩妆", "旅行","读书", "写作", "爱好", "交友" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_find);
		initView();
	}
	private void initView(){
		ids_forget = (TextView) findViewById(R.id.id_title);
		ids_forget.setText("分类找群");
		type_find = (TypeScollerLine) findViewById(R.id.type_find);
		type_find.setTypes(tyeps);
	}

}
