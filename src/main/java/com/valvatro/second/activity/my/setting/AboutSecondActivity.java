/*
 * Shows the about screen. onCreate inflates its layout, and initView fills the title bar and looks
 * up the root container. onClick branches on the clicked view's id, and both the root case and the
 * default only break.
 */
package com.valvatro.second.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class AboutSecondActivity extends BaseActivity implements OnClickListener {
	private TextView id_title;
	private ImageView id_img_rihgt;
	private LinearLayout root;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_layout);
		initView();
	}

	/**
	 * Called from onCreate after setContentView, so each lookup searches the inflated about
	 * layout.
	 */
	private void initView() {
		id_title = (TextView)findViewById(R.id.id_title);
		id_title.setText("关于秒音");
		id_img_rihgt = (ImageView)findViewById(R.id.id_img_rihgt);
		root = (LinearLayout)findViewById(R.id.root);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.root:
			break;

		default:
			break;
		}
	}

	

}
