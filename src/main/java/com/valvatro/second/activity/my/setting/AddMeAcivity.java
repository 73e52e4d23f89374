/*
 * Shows the settings screen for the ways others can add the user, laid out as two label rows each
 * with a ToggleButton. onCreate inflates the layout, and initView binds the title bar, both labels
 * and both toggles. initView then registers this activity as the click listener on the two
 * toggles, so their clicks arrive in onClick, which branches on the view id.
 */
package com.valvatro.second.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;
import com.valvatro.second.view.ToggleButton;

public class AddMeAcivity extends BaseActivity implements OnClickListener {
	private TextView id_title;
	private ImageView id_img_rihgt;
	private TextView ids_st1;
	private ToggleButton togglebutton1;
	private TextView ids_st2;
	private ToggleButton togglebutton2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_add_my);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("添加我的方式");
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);
		ids_st1 = (TextView) findViewById(R.id.ids_st1);
		togglebutton1 = (ToggleButton) findViewById(R.id.togglebutton1);
		ids_st2 = (TextView) findViewById(R.id.ids_st2);
		togglebutton2 = (ToggleButton) findViewById(R.id.togglebutton2);

		// Both toggles share one listener, and onClick tells them apart by view id.
		togglebutton1.setOnClickListener(this);
		togglebutton2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.togglebutton1:

			break;
		case R.id.togglebutton2:

			break;

		default:
			break;
		}

	}

}
