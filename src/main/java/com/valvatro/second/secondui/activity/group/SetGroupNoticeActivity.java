/*
 * Shows a group notice that can be edited only when the "isCreated" extra is true. In that case
 * the field is enabled and the Done text shown. Done returns the trimmed, non-empty notice under
 * "set_group_msg", the same key SetGroupMessageActivity uses, with RESULT_OK.
 */
package com.valvatro.second.secondui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class SetGroupNoticeActivity extends BaseActivity {

    public static final String SET_GROUP_MSG = "set_group_msg";
    private EditText edit;
    private boolean isCreated;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_notice);

        setTitle("群公告");
        setLeftTextVisibility("取消");
        setHeadRightButtonVisibility(View.GONE);
        setRightText3("完成");

        isCreated = getIntent().getBooleanExtra("isCreated", false);
        String text = getIntent().getStringExtra("text");

        edit = findViewById(R.id.edit);
        // Without `isCreated` the field is read-only and Done is hidden, so submit cannot be
        // reached from the header.
        edit.setEnabled(isCreated);
        mHeadRightText.setVisibility(isCreated ? View.VISIBLE : View.GONE);
        // Prefill is skipped for null or empty text, and the cursor is placed at the end.
        if (!TextUtils.isEmpty(text)) {
            edit.setText(text);
            edit.setSelection(text.length());
        }
    }

    @Override protected void onResume() {
        super.onResume();
        edit.callOnClick();
    }

    @Override public void onHeadRightTxtOnClick(View v) {
        super.onHeadRightTxtOnClick(v);
        submit();
    }

    private void submit() {
        // validate
        String str = edit.getText().toString().trim();
        // Whitespace-only input counts as empty, so no result is set and the screen stays open.
        if (TextUtils.isEmpty(str)) {
            showMsg("群公告不能为空");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SET_GROUP_MSG, str);
        setResult(RESULT_OK, intent);
        finish();
    }
}
