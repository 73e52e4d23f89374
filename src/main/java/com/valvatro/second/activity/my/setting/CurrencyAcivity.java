/*
 * Shows the general settings screen, which opens the chat-background screen and offers to clear
 * chat history through a bottom popup. initView binds the rows and sends their clicks to onClick.
 * A click on ids_st2 starts BgSealAcitivity, and a click on ids_st10 calls initPopupWindow. That
 * method inflates a dialog layout into a full-width PopupWindow, sets its prompt texts and pairs
 * an Otin backgroundAlpha call of 0.5f on show with 1f on dismiss.
 */
package com.valvatro.second.activity.my.setting;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;
import com.valvatro.second.util.Otin;
import com.valvatro.second.view.TextViewPlus;

public class CurrencyAcivity extends BaseActivity implements OnClickListener {
	private TextView id_title;
	private ImageView id_img_rihgt;

	private TextViewPlus ids_st1;
	private TextViewPlus ids_st2;// 打开聊天背景页面
	private TextView ids_st10;// 清空聊天记录（button）

	private LinearLayout root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_currency_layout);
		initView();
	}

	/**
	 * No title text is set here, unlike the other settings screens, so the title view keeps
	 * whatever the layout defines.
	 */
	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);

		ids_st1 = (TextViewPlus) findViewById(R.id.ids_st1);
		ids_st2 = (TextViewPlus) findViewById(R.id.ids_st2);

		ids_st10 = (TextView) findViewById(R.id.ids_st10);
		ids_st1.setOnClickListener(this);
		ids_st2.setOnClickListener(this);
		ids_st10.setOnClickListener(this);

		root = (LinearLayout) findViewById(R.id.root);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		// Uses BaseActivity's startActivity overload that takes the target activity class.
		case R.id.ids_st2:
			startActivity(BgSealAcitivity.class);
			break;
		case R.id.ids_st10:
			initPopupWindow();
			break;

		default:
			break;
		}

	}

	/**
	 * The layout is inflated with a null parent, so its root layout params are not applied; the
	 * PopupWindow constructor supplies full width and wrap-content height instead.
	 */
	public void initPopupWindow() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.exit_dilog, null);
		final PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		popup.setBackgroundDrawable(new BitmapDrawable());// 设置背景并且点击外界popup能消失

		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// Paired with the 1f call in the dismiss listener below, so the 0.5f value is reverted
		// however the popup closes: outside touch, cancel tap or dismiss().
		Otin.getInstance().backgroundAlpha(0.5f, this);
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Otin.getInstance().backgroundAlpha(1f, CurrencyAcivity.this);
			}
		});

		TextView tip1 = (TextView) view.findViewById(R.id.tip1);
		// These lookups search the popup's own inflated view, so this ids_st10 is the popup's text
		// view and shadows the activity field of the same name.
		TextView ids_st10 = (TextView) view.findViewById(R.id.ids_st10);
		TextView ids_st9 = (TextView) view.findViewById(R.id.ids_st9);
		
		tip1.setText("将删除所有个和群的聊天记录");
		ids_st10.setText("清空聊天记录");

		// 取消窗口
		ids_st9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		// Shown last, after the texts and listeners are set, anchored to the decor view at the
		// bottom with zero offsets.
		popup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

}
