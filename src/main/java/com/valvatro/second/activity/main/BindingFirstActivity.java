/*
 * Opens the binding flow. The screen loads the binding_first layout and looks up its text views.
 * Only the login button gets a click listener, and tapping it uses the inherited
 * startActivity(Class) helper to open BindingTwoActivity.
 */
package com.valvatro.second.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class BindingFirstActivity extends BaseActivity implements View.OnClickListener{
	private TextView ids_forget, ids_cancel,ids_phone,ids_user;
	private Button ids_login;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_first);
		initView();
	}
	/**
	 * All four text views are looked up, but only ids_login gets a listener, so it is the only
	 * view here that reacts to clicks.
	 */
	private void initView(){
		ids_cancel=(TextView) findViewById(R.id.ids_cancel);
		ids_forget=(TextView) findViewById(R.id.ids_forget);
		ids_phone=(TextView) findViewById(R.id.ids_phone);
		ids_user=(TextView) findViewById(R.id.ids_user);
		ids_login=(Button) findViewById(R.id.ids_login);
		ids_login.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ids_login:
			startActivity(BindingTwoActivity.class);
			break;
		}
		
	}

}
