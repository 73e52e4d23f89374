/*
 * First step of password recovery. onCreate loads the find_pass_login layout and initView wires
 * the controls. The back image closes the screen, the next button opens FindPassTwoActivity, and
 * the code button gets its own listener that calls start. submit checks the user and modify fields
 * in that order. It stops with a short toast at the first field that is empty after trimming.
 */
package com.valvatro.second.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.csdn.view.tx.TimeButton;
import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class FindPassActivity extends BaseActivity implements View.OnClickListener{
	private TextView ids_user, ids_phone, ids_code,ids_modify,ids_other_login;
	private ImageView ids_left_back1;
	private TimeButton ids_getModify;
	private Button ids_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass_login);
		initView();
	}

	private void initView() {
		ids_left_back1 = (ImageView) findViewById(R.id.ids_left_back1);
		ids_phone = (TextView) findViewById(R.id.ids_phone);
		ids_user = (TextView) findViewById(R.id.ids_user);
		ids_code = (TextView) findViewById(R.id.ids_code);
		ids_modify = (TextView) findViewById(R.id.ids_modify);
		ids_getModify = (TimeButton) findViewById(R.id.ids_getModify);
		ids_next = (Button) findViewById(R.id.ids_next);
		ids_other_login=(TextView) findViewById(R.id.ids_other_login);
		// This line and the identical one two lines down register the activity for ids_getModify.
		// Both are then replaced by the anonymous listener set after the text setup.
		ids_getModify.setOnClickListener(this);
		ids_next.setOnClickListener(this);
		ids_getModify.setOnClickListener(this);
		ids_left_back1.setOnClickListener(this);
		// The chained setters set the button's text before and after the countdown, and a length
		// of 60 * 1000L, which is 60000.
		ids_getModify.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(60 * 1000L);
		// Because a View keeps only its last click listener, taps on ids_getModify end up here,
		// not in the ids_getModify case of onClick.
		ids_getModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ids_getModify.start();
			}
		});
		// Called last, after every view is found and wired.
		setTitleHide();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ids_left_back1:
			finish();
			break;
		case R.id.ids_getModify:
			
			break;
		case R.id.ids_next:
			startActivity(FindPassTwoActivity.class);
			break;

		default:
			break;
		}

	}

	/**
	 * The user field is checked before the modify field. For example, if both are empty, only the
	 * user toast shows, and the method returns before it reads modify.
	 */
	private void submit() {
		// validate
		String user = ids_user.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			Toast.makeText(this, "user不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		String modify = ids_modify.getText().toString().trim();
		if (TextUtils.isEmpty(modify)) {
			Toast.makeText(this, "modify不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

	}
}
