/*
 * Shows the my_personinformation layout with the title "个人信息" (personal information), the same
 * title text that MyAddressActivity sets.
 */
package com.valvatro.second.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.ui.activity.BaseActivity;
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

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("个人信息");
		// The right-hand image is looked up and left unconfigured.
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);
	}

}
