/*
 * Second binding screen with a countdown code button. initView looks up the views and sets the
 * button's text before and after the countdown and its length. It then gives the button its own
 * listener, which calls start on each tap. ids_login is routed to this activity's onClick.
 */
package com.valvatro.second.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.csdn.view.tx.TimeButton;
import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class BindingTwoActivity extends BaseActivity implements View.OnClickListener{
	private TextView ids_forget, ids_cancel,ids_user;
	private TimeButton ids_getModify;
	private Button ids_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_second);
		initView();
		
	}
	
	private void initView(){
		ids_cancel=(TextView) findViewById(R.id.ids_cancel);
		ids_forget=(TextView) findViewById(R.id.ids_forget);
		ids_user=(TextView) findViewById(R.id.ids_user);
		ids_getModify = (TimeButton) findViewById(R.id.ids_getModify);
		ids_login=(Button) findViewById(R.id.ids_login);
		// A View keeps one click listener, so the anonymous listener set below replaces this one
		// for ids_getModify.
		ids_getModify.setOnClickListener(this);
		ids_login.setOnClickListener(this);
		// The setters are chained, so each returns the TimeButton. The length argument 60 * 1000L
		// evaluates to the long 60000.
		ids_getModify.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(60 * 1000L);
		// This listener replaces the earlier one, so taps on ids_getModify call start here instead
		// of reaching the activity's onClick.
		ids_getModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ids_getModify.start();
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ids_getModify:
			
			break;

		default:
			break;
		}
		
	}

}
