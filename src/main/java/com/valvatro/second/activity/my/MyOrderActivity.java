/*
 * Shows the my_order layout titled "我的定单" (my orders) and fills a TypeScollerLine with five
 * order-state labels, using the KEEPWIDTH type mode.
 */
package com.valvatro.second.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.csdn.view.tx.TypeScollerLine;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.R;

public class MyOrderActivity extends BaseActivity {
	private TextView id_title;
	private ImageView id_img_rihgt;
	private TypeScollerLine ids_myfollow;
	/**
	 * The labels are, in order: all, awaiting payment, awaiting shipment, awaiting receipt,
	 * awaiting review.
	 */
	private String[] tyeps = { "全部", "待付款", "待发货", "待收货", "待评价" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("我的定单");
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);
		ids_myfollow = (TypeScollerLine) findViewById(R.id.ids_myfollow);
		// The mode is set before setTypes receives the labels, so it is already in place when the
		// five labels are passed.
		ids_myfollow.setType(TypeScollerLine.KEEPWIDTH);
		ids_myfollow.setTypes(tyeps);
	}

}
