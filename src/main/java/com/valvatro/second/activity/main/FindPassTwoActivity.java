/*
 * Second step of password recovery. onCreate loads the find_pass_two_layout, then initView looks
 * up the password, user and phone text views. Only the cancel and ok controls are registered with
 * this activity's onClick. Cancel finishes the screen, and any other id, ok included, falls to the
 * default branch.
 */
package com.valvatro.second.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class FindPassTwoActivity extends BaseActivity implements View.OnClickListener{
	private TextView ids_forget, ids_cancel,ids_pass,ids_user,ids_pass2,ids_secondphone,ids_second;
	private Button ids_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass_two_login);
		initView();
		
	}

	private void initView() {
		
		ids_cancel=(TextView) findViewById(R.id.ids_cancel);
		ids_ok=(Button) findViewById(R.id.ids_ok);
		ids_second=(TextView) findViewById(R.id.ids_second);
		ids_secondphone=(TextView) findViewById(R.id.ids_secondphone);
		ids_pass=(TextView) findViewById(R.id.ids_pass);
		ids_user=(TextView) findViewById(R.id.ids_user);
		ids_pass2=(TextView) findViewById(R.id.ids_pass2);
		ids_forget=(TextView) findViewById(R.id.ids_forget);
		ids_cancel.setOnClickListener(this);
		ids_ok.setOnClickListener(this);
		// Runs after every view is looked up and both listeners are registered.
		setTitleHide();
	}
	@Override
	public void onClick(View v) {
		// ids_ok has no case of its own, so its clicks reach the default branch.
		switch (v.getId()) {
		case R.id.ids_cancel:
			finish();
			break;
		
		

		default:
			break;
		}
		
	}
	
}
