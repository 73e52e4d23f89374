/*
 * Shows the my_group layout with the title set to "我的群组" (my groups). The right-hand title image
 * is looked up, and nothing else is configured.
 */
package com.valvatro.second.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.R;

public class MyGroupActivity extends BaseActivity {
	private TextView id_title;
	private ImageView id_img_rihgt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("我的群组");
		// The image is fetched without an image change or listener.
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);
	}
}
