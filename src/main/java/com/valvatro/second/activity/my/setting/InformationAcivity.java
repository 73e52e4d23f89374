/*
 * Shows the new-message notification settings as five label rows, each paired with a ToggleButton.
 * initView binds them all and registers this activity as click listener on most of them. Toggles 1
 * and 2 also get checked-change listeners that open a bottom confirmation popup whenever they
 * become checked. initPopupWindow1 and initPopupWindow2 each inflate the shared dialog layout into
 * a full-width PopupWindow and set a different prompt. Each calls the inherited backgroundAlpha
 * with 0.5f on show and 1f on dismiss, and wires the cancel view to dismiss the popup.
 */
package com.valvatro.second.activity.my.setting;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;
import com.valvatro.second.view.ToggleButton;

public class InformationAcivity extends BaseActivity implements OnClickListener {
	private TextView id_title;
	private ImageView id_img_rihgt;
	private TextView ids_st1, ids_st2, ids_st3, ids_st4, ids_st5;// textview
	private ToggleButton togglebutton1, togglebutton2, togglebutton3,
			togglebutton4, togglebutton5;

	private LinearLayout root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_information_layout);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("新消息通知");
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);

		ids_st1 = (TextView) findViewById(R.id.ids_st1);
		ids_st1.setOnClickListener(this);
		togglebutton1 = (ToggleButton) findViewById(R.id.togglebutton1);
		// Fires only when the checked state changes, and the popup opens only on the change to
		// checked, not on unchecking.
		togglebutton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					initPopupWindow1();
				}
			}
		});

		ids_st2 = (TextView) findViewById(R.id.ids_st2);
		togglebutton2 = (ToggleButton) findViewById(R.id.togglebutton2);
		togglebutton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					initPopupWindow2();
				}
			}
		});
		// Besides its checked-change listener, togglebutton2 gets a click listener; that click
		// goes to onClick, which has only a default branch.
		togglebutton2.setOnClickListener(this);
		ids_st3 = (TextView) findViewById(R.id.ids_st3);
		ids_st3.setOnClickListener(this);
		togglebutton3 = (ToggleButton) findViewById(R.id.togglebutton3);
		togglebutton3.setOnClickListener(this);
		ids_st4 = (TextView) findViewById(R.id.ids_st4);
		ids_st4.setOnClickListener(this);
		togglebutton4 = (ToggleButton) findViewById(R.id.togglebutton4);
		togglebutton4.setOnClickListener(this);
		ids_st5 = (TextView) findViewById(R.id.ids_st5);
		ids_st5.setOnClickListener(this);
		togglebutton5 = (ToggleButton) findViewById(R.id.togglebutton5);
		togglebutton5.setOnClickListener(this);
		root = (LinearLayout) findViewById(R.id.root);
		root.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		
		default:
			break;
		}
	}

	/**
	 * Builds the confirmation popup for the first toggle. No setWidth or setHeight calls are made,
	 * since the constructor already passes full width and wrap-content height.
	 */
	public void initPopupWindow1() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.exit_dilog, null);
		final PopupWindow popup = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new BitmapDrawable());// 设置背景并且点击外界popup能消失
		// backgroundAlpha comes from BaseActivity. The 0.5f here is undone by the 1f call in the
		// dismiss listener, which runs however the popup closes.
		backgroundAlpha(0.5f);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Found in the popup's own inflated view, not the activity layout, so these locals leave
		// the activity's fields untouched.
		TextView tip1 = (TextView) view.findViewById(R.id.tip1);
		TextView ids_st10 = (TextView) view.findViewById(R.id.ids_st10);
		TextView ids_st9 = (TextView) view.findViewById(R.id.ids_st9);
		tip1.setText("关闭后，当收到秒音消息时，通知提示将不再显示发信人和内容摘要");
		ids_st10.setText("确认关闭");

		// 取消窗口
		ids_st9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds the confirmation popup for the second toggle, filling the shared dialog layout with
	 * the call-invitation prompt.
	 */
	public void initPopupWindow2() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.exit_dilog, null);
		final PopupWindow popup = new PopupWindow(view,  LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);

		popup.setBackgroundDrawable(new BitmapDrawable());// 设置背景并且点击外界popup能消失
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		backgroundAlpha(0.5f);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		TextView tip1 = (TextView) view.findViewById(R.id.tip1);
		TextView ids_st10 = (TextView) view.findViewById(R.id.ids_st10);
		TextView ids_st9 = (TextView) view.findViewById(R.id.ids_st9);
		tip1.setText("关闭后，手机将不再接收语音和视频通话邀请的提醒");
		ids_st10.setText("确认关闭");

		// 取消窗口
		ids_st9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		// Shown only after the texts and cancel listener are set, at the bottom of the decor view
		// with zero offsets.
		popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
