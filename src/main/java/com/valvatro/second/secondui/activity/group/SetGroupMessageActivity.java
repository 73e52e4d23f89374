/*
 * One editor screen for a group's name, its notice, or the user's nickname in the group, chosen by
 * the SET_GROUP_MSG_TYPE extra, which sets the title and the empty-text message. It is prefilled
 * from the "text" extra. Done returns the trimmed, non-empty text under SET_GROUP_MSG with
 * RESULT_OK and closes.
 */
package com.valvatro.second.secondui.activity.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class SetGroupMessageActivity extends BaseActivity implements View.OnClickListener {
    public static final String SET_GROUP_MSG = "set_group_msg";
    public static final String SET_GROUP_MSG_TYPE = "set_group_msg_type";
    //设置群名称
    public static final int TYPE_SET_GROUP_NAME = 10010;
    //设置群公告
    public static final int TYPE_SET_GROUP_NOTICE = 10086;
    //设置群昵称
    public static final int TYPE_SET_GROUP_USER_NICKNAME = 10011;
    /**
     * -1 is used when the extra is missing. The title is then left unchanged, and empty input
     * returns with no message.
     */
    private int type = -1;
    private EditText edit;
    private Button btn_clear;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_group_message);

        initView();
        setHeadRightButtonVisibility(View.GONE);
        setRightText("完成", Color.BLACK);
        type = getIntent().getIntExtra(SET_GROUP_MSG_TYPE, -1);
        switch (type) {
            case TYPE_SET_GROUP_NAME:
                setTitle("设置群名称");
                break;
            case TYPE_SET_GROUP_NOTICE:
                setTitle("设置群公告");
                break;
            case TYPE_SET_GROUP_USER_NICKNAME:
                setTitle("设置群昵称");
                break;
        }
        String text = getIntent().getStringExtra("text");
        // Prefill is skipped for null or empty text, and the cursor is placed at the end.
        if (!TextUtils.isEmpty(text)) {
            edit.setText(text);
            edit.setSelection(text.length());
        }
    }

    /**
     * Done in the header is the only path to submit.
     */
    @Override public void onHeadRightTxtOnClick(View v) {
        super.onHeadRightTxtOnClick(v);
        submit();
    }

    private void initView() {
        edit = findViewById(R.id.edit);
        btn_clear = findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                // Clears the field only, and the screen stays open.
                edit.setText("");
                break;
        }
    }

    private void submit() {
        // validate
        String str = edit.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            // Every case, including an unknown type, returns here without setting a result.
            switch (type) {
                case TYPE_SET_GROUP_NAME:
                    showMsg("群名称不能为空");
                    break;
                case TYPE_SET_GROUP_NOTICE:
                    showMsg("群公告不能为空");
                    break;
                case TYPE_SET_GROUP_USER_NICKNAME:
                    showMsg("您的群昵称不能为空");
                    break;
            }
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(SET_GROUP_MSG, str);
        setResult(RESULT_OK, intent);
        finish();
    }
}
