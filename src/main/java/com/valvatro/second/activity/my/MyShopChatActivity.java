package com.valvatro.second.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

/**
 * The old shopping cart (row 5 of the MyActivity list opens its secondui twin); it sets only the
 * title, and the right-hand image gets no handler.
 */
public class MyShopChatActivity extends BaseActivity {
	private TextView id_title;
	private ImageView id_img_rihgt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_shopping_chat);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("我的购物车");
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);
	}

}
