/*
 * Shows a screen with agreement text and a back control. onCreate loads the register_agreement
 * layout, fills the AlignTextView with one long built-in string, and wires the back view to this
 * activity's onClick, which closes the screen.
 */
package com.valvatro.second.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.R;
import com.valvatro.second.view.AlignTextView;

public class AgreementActivity extends BaseActivity implements View.OnClickListener{
	private TextView ids_back;
    private AlignTextView ids_agreement;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_agreement);
		initView();
		// Runs after setContentView and initView, so the inherited setTitleHide acts on a screen
		// whose views already exist.
		setTitleHide();
		
	}

	@Override
	public void onClick(View v) {
		// Only ids_back is handled here; a click from any other view matches no case and does
		// nothing.
		switch (v.getId()) {
		case R.id.ids_back:
			finish();
			break;
		}
		
	}

	private void initView() {
		ids_agreement=(AlignTextView) findViewById(R.id.ids_agreement);
		// Built at compile time from many literal parts. The first part starts with four tab
		// characters to indent the opening line, and two later parts begin with spaces that appear
		// inside the text.
		String agreement ="\t\t\t\t俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "  俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ " 俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假，用于我们每个人日常工作、学习与生活，肯定相当适合，如若不信，当听我聊聊。"
				+ "俗话说，“有人就有江湖”，这话不假。";
		// ids_agreement must be looked up first, or this call would throw a NullPointerException.
		ids_agreement.setText(agreement);
		ids_back=(TextView) findViewById(R.id.ids_back);
		// Without this registration, taps on ids_back would never reach onClick, and the screen
		// would not close.
		ids_back.setOnClickListener(this);
	}
}
