/*
 * Shows the chat-background settings screen with two TextViewPlus rows. onCreate inflates the
 * layout. initView binds the title bar and both rows and routes their clicks to onClick, which
 * switches on the view id.
 */
package com.valvatro.second.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;
import com.valvatro.second.view.TextViewPlus;

public class BgSealAcitivity extends BaseActivity implements OnClickListener {
	private TextView id_title;
	private ImageView id_img_rihgt;

	private TextViewPlus ids_st1;
	private TextViewPlus ids_st2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sealbg_layout);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("聊天背景");
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);

		ids_st1 = (TextViewPlus) findViewById(R.id.ids_st1);
		ids_st2 = (TextViewPlus) findViewById(R.id.ids_st2);

		// Both rows feed the same onClick. Their ids are ids_st1 and ids_st2, and the switch names
		// only R.id.root, so these clicks take the default branch.
		ids_st1.setOnClickListener(this);
		ids_st2.setOnClickListener(this);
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
