/*
 * Shows the personal-information screen. onCreate sets the layout, then initView looks up the
 * shared title bar views and fills in the title text.
 */
package com.valvatro.second.activity.my.person;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class MyPersonInforMationActivity extends BaseActivity {
	private TextView id_title;
	private ImageView id_img_rihgt;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_personinformation);
		initView();
	}

	/**
	 * Runs only after setContentView, because findViewById returns null until the layout is set.
	 */
	private void initView(){
		id_title = (TextView)findViewById(R.id.id_title);
		id_title.setText("个人信息");
		id_img_rihgt = (ImageView)findViewById(R.id.id_img_rihgt);
	}

}
