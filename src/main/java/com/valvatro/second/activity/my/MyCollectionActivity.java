/*
 * Shows the my_collection layout titled "我的收藏" (my collection) and looks up a TypeScollerLine
 * under the ids_myfollow id.
 */
package com.valvatro.second.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.csdn.view.tx.TypeScollerLine;
import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class MyCollectionActivity extends BaseActivity {
	private TextView id_title;
	private ImageView id_img_rihgt;
	private TypeScollerLine ids_myfollow, type_find;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		// Unlike in MyFollowActivity, this TypeScollerLine receives no setTypes call and no type
		// mode.
		ids_myfollow = (TypeScollerLine) findViewById(R.id.ids_myfollow);
		id_title.setText("我的收藏");
	}

}
