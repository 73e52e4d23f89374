/*
 * Shows the account and security screen. onCreate inflates its layout and initView fills the title
 * bar. onClick branches on the clicked view id, and the root case and the default both only break.
 */
package com.valvatro.second.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class Asactivity extends BaseActivity implements OnClickListener {
	private TextView id_title;
	private ImageView id_img_rihgt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_as_layout);
		initView();
	}

	/**
	 * Runs after setContentView in onCreate, so the title bar lookups resolve in the inflated
	 * layout.
	 */
	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("账户与安全");
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);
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
