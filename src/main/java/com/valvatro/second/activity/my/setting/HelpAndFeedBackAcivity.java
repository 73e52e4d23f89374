/*
 * Shows the help and feedback screen. onCreate inflates its layout, and initView sets the title
 * text through a local lookup rather than a field.
 */
package com.valvatro.second.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class HelpAndFeedBackAcivity extends BaseActivity implements OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_helpandfeedback_layout);
		initView();
	}

	private void initView() {
		TextView id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("帮助与反馈");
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
