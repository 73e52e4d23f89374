/*
 * Shows the privacy settings screen: five label rows, of which ids_st2 and ids_st4 are
 * TextViewPlus, plus three ToggleButtons. initView binds every row, every toggle and the root
 * container, and registers this activity as their click listener. onClick starts AddMeAcivity when
 * ids_st2 is tapped, and every other id takes the default branch.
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
import com.valvatro.second.view.TextViewPlus;
import com.valvatro.second.view.ToggleButton;

public class PrivacyAcivity extends BaseActivity implements OnClickListener {
	private TextView id_title;
	private ImageView id_img_rihgt;

	private TextView ids_st1, ids_st3, ids_st5;// textview
	private TextViewPlus ids_st2, ids_st4;// textview
	private ToggleButton togglebutton1, togglebutton2, togglebutton3;

	private LinearLayout root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_privacy_layout);
		initView();
	}

	/**
	 * Called after setContentView, so all lookups resolve in the privacy layout; an id missing
	 * from that layout would make the following setOnClickListener call throw a
	 * NullPointerException.
	 */
	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("隐私");
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);

		ids_st1 = (TextView) findViewById(R.id.ids_st1);
		ids_st1.setOnClickListener(this);
		togglebutton1 = (ToggleButton) findViewById(R.id.togglebutton1);
		togglebutton1.setOnClickListener(this);
		ids_st2 = (TextViewPlus) findViewById(R.id.ids_st2);
		ids_st2.setOnClickListener(this);
		ids_st3 = (TextView) findViewById(R.id.ids_st3);
		ids_st3.setOnClickListener(this);
		togglebutton2 = (ToggleButton) findViewById(R.id.togglebutton2);
		togglebutton2.setOnClickListener(this);
		ids_st4 = (TextViewPlus) findViewById(R.id.ids_st4);
		ids_st4.setOnClickListener(this);
		ids_st5 = (TextView) findViewById(R.id.ids_st5);
		ids_st5.setOnClickListener(this);
		togglebutton3 = (ToggleButton) findViewById(R.id.togglebutton3);
		togglebutton3.setOnClickListener(this);

		root = (LinearLayout) findViewById(R.id.root);
		root.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		case R.id.ids_st2:
			// Goes through BaseActivity's startActivity overload, which takes the target activity
			// class.
			startActivity(AddMeAcivity.class);
			break;

		default:
			break;
		}
	}

}
