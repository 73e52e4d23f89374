/*
 * Shows the my_follow layout titled "我的关注" (my follows). A TypeScollerLine is filled with two
 * category labels, and the title bar's right image is set to a search icon.
 */
package com.valvatro.second.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.csdn.view.tx.TypeScollerLine;
import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class MyFollowActivity extends BaseActivity {
	private TextView id_title;
	private ImageView id_img_rihgt;
	private TypeScollerLine ids_myfollow, type_find;
	/**
	 * These are the labels handed to ids_myfollow.setTypes: shops and experts, in display order.
	 */
	private String[] tyeps = { "店铺", "达人" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_follow);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		ids_myfollow = (TypeScollerLine) findViewById(R.id.ids_myfollow);
		id_title.setText("我的关注");
		// setTypes is called on the view just found, so the lookup must stay above this line.
		ids_myfollow.setTypes(tyeps);
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);
		// Puts the search drawable into the title bar's right image slot.
		id_img_rihgt.setImageResource(R.drawable.search);
	}

}
