/*
 * Sets the switch-screen layout in onCreate and does nothing else, so the title text comes only
 * from the layout.
 */
package com.valvatro.second.activity.my.setting;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.BaseActivity;
import com.valvatro.second.R;

public class SwicthAcivity extends BaseActivity {
	private TextView id_title;
	private ImageView id_img_rihgt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_switch_layout);
		
	}

}
