/*
 * Runs the settings screen. initView finds the layout's rows and registers this activity as the
 * click listener on each one, so every tap arrives in onClick. onClick opens a settings sub-screen
 * through Otin for each matched id. Tapping ids_st10 calls existShow instead, which raises a
 * bottom popup built from exit_dilog and dims the window until the popup is dismissed.
 */
package com.valvatro.second.activity.my;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;
import com.valvatro.second.activity.my.setting.AboutSecondActivity;
import com.valvatro.second.activity.my.setting.Asactivity;
import com.valvatro.second.activity.my.setting.CurrencyAcivity;
import com.valvatro.second.activity.my.setting.HelpAndFeedBackAcivity;
import com.valvatro.second.activity.my.setting.InformationAcivity;
import com.valvatro.second.activity.my.setting.PrivacyAcivity;
import com.valvatro.second.util.Otin;
import com.valvatro.second.view.TextViewPlus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView id_title;
	private ImageView id_img_rihgt;
	private LinearLayout root, ids_st7;
	private TextView ids_st9, ids_st10;
	/**
	 * These rows are TextViewPlus views. Each of ids_st1 to ids_st5 opens one sub-screen.
	 */
	private TextViewPlus ids_st1, ids_st2, ids_st3, ids_st4, ids_st5, ids_st8;
	private ImageView ids_left_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		initView();
	}

	private void initView() {
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setText("设置");
		id_title = (TextView) findViewById(R.id.id_title);
		id_title.setOnClickListener(this);
		id_img_rihgt = (ImageView) findViewById(R.id.id_img_rihgt);
		id_img_rihgt.setOnClickListener(this);
		ids_st1 = (TextViewPlus) findViewById(R.id.ids_st1);
		ids_st1.setOnClickListener(this);
		ids_st2 = (TextViewPlus) findViewById(R.id.ids_st2);
		ids_st2.setOnClickListener(this);
		ids_st3 = (TextViewPlus) findViewById(R.id.ids_st3);
		ids_st3.setOnClickListener(this);
		ids_st4 = (TextViewPlus) findViewById(R.id.ids_st4);
		ids_st4.setOnClickListener(this);
		ids_st5 = (TextViewPlus) findViewById(R.id.ids_st5);
		ids_st5.setOnClickListener(this);
		ids_st8 = (TextViewPlus) findViewById(R.id.ids_st8);
		ids_st8.setOnClickListener(this);
		ids_st7 = (LinearLayout) findViewById(R.id.ids_st7);
		ids_st7.setOnClickListener(this);
		ids_st9 = (TextView) findViewById(R.id.ids_st9);
		ids_st9.setOnClickListener(this);
		ids_st10 = (TextView) findViewById(R.id.ids_st10);
		ids_st10.setOnClickListener(this);
		// root is registered too, but onClick has no case for its id, so a tap on it reaches
		// default.
		root = (LinearLayout) findViewById(R.id.root);
		root.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views registered without a case of their own, such as ids_st8, ids_st9, root, the title
		// and the right image, fall to default and are ignored.
		switch (v.getId()) {
		case R.id.ids_st1:
			// Every launch here passes this activity and the target class to Otin's shared
			// instance.
			Otin.getInstance().startActivity(this, Asactivity.class);
			break;
		case R.id.ids_st2:
			Otin.getInstance().startActivity(this, InformationAcivity.class);
			break;
		case R.id.ids_st3:
			Otin.getInstance().startActivity(this, PrivacyAcivity.class);
			break;
		case R.id.ids_st4:
			Otin.getInstance().startActivity(this, CurrencyAcivity.class);
			break;
		case R.id.ids_st5:
			Otin.getInstance().startActivity(this, HelpAndFeedBackAcivity.class);
			break;
		case R.id.ids_st7:
			Toast.makeText(SettingActivity.this, "11", Toast.LENGTH_SHORT)
					.show();
			// ids_st7 is a LinearLayout row rather than a TextViewPlus. After the toast, it opens
			// AboutSecondActivity.
			Otin.getInstance().startActivity(this, AboutSecondActivity.class);
			break;
		case R.id.ids_left_back:
			finish();
		case R.id.ids_st10:
			// The exit popup is shown over this screen rather than closing it.
			existShow();
			break;
		default:
			break;
		}
	}

	/**
	 * Each call inflates a fresh view and creates a new PopupWindow. No reference is kept, so the
	 * popup closes by outside touch or the back key, not by code in this class.
	 */
	public void existShow() {
		// Inflating with a null root means no parent supplies layout params. The PopupWindow
		// constructor below fixes the size as full width and content height.
		View view = getLayoutInflater().inflate(R.layout.exit_dilog, null);
		PopupWindow popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A non-null background lets the PopupWindow act on outside touches and the back key,
		// which setOutsideTouchable needs before it can dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// dim the screen while the popup is shown
		backgroundAlpha(0.5f);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity on every dismissal, so the 0.5 dim never outlasts the
				// popup.
				backgroundAlpha(1f);
			}
		});
		// The popup is anchored on the window's decor view at the bottom edge with zero x and y
		// offsets.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
	}
}
