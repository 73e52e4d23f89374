/*
 * Lets the user edit the short verification message sent with a friend request and hands it back
 * to the caller as an activity result. onCreate pre-fills the field from the stored login nickname
 * and turns the title bar's right text into the send action. The click handler checks the trimmed
 * text and, if it is valid, returns it and closes the screen.
 */
package com.valvatro.second.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.server.widget.ClearWriteEditText;

/**
 * Asks for the message sent with a friend request. Opened by UserDetailActivity for result 123;
 * "发送" returns RESULT_OK with the message under "validation_message".
 */
public class AddFriendValidationActivity extends BaseActivity {

    /**
     * Limit in Java chars (UTF-16 units), applied both to the pre-filled text and to what may be
     * sent.
     */
    private static final int MAX_LENGTH = 30;

    private ClearWriteEditText mMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend_validation);
        setTitle("朋友验证");
        mMessage = (ClearWriteEditText) findViewById(R.id.validation_message);
        // Starts as "我是<nickname>" so the other side knows who asks.
        String nickname = getSharedPreferences("config", MODE_PRIVATE).getString("loginnickname", "");
        String text = "我是" + nickname;
        // A long nickname is cut so the default text fits: a 40-char nickname gives 2 + 40 = 42
        // chars, and the first 30 are kept.
        if (text.length() > MAX_LENGTH) {
            text = text.substring(0, MAX_LENGTH);
        }
        mMessage.setText(text);
        // Puts the cursor after the pre-filled text so the user can add to it.
        mMessage.setSelection(text.length());
        // The right image button is hidden so that only the 发送 text shows; its click reaches
        // onHeadRightTxtOnClick below through the listener BaseActivity set.
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText("发送");
    }

    @Override
    public void onHeadRightTxtOnClick(View v) {
        // Trimming means a message of spaces alone counts as empty, and surrounding spaces do not
        // count toward the limit.
        String message = mMessage.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            showMsg("请输入验证信息");
            return;
        }
        if (message.length() > MAX_LENGTH) {
            showMsg("验证信息最多" + MAX_LENGTH + "个字");
            return;
        }
        Intent data = new Intent();
        data.putExtra("validation_message", message);
        // The result is set only on valid input; leaving by back or the title bar's back button
        // sets none, so the caller sees RESULT_CANCELED.
        setResult(RESULT_OK, data);
        finish();
    }
}
