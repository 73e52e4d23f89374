/*
 * Shows the my_realse layout with the title set to "我的发布" (my posts). The right-hand title image
 * is fetched, and nothing else is configured.
 */
package com.valvatro.second.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class MyRealseActivity extends BaseActivity {
	private TextView id_title;
	private ImageView id_img_rihgt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_realse);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("我的发布");
		// The image gets no drawable or listener here.
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);
	}

}
