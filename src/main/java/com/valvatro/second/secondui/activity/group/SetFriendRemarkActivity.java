/*
 * Edits the remark name shown for one friend. The field is prefilled from the "displayName" extra,
 * and the Done button is enabled or disabled by a length watcher. On Done, the trimmed text is
 * checked against reserved robot names and a length limit, then sent through the base activity's
 * request, doInBackground, onSuccess and onFailure cycle under one request code. A response code
 * of 200 returns the new name to the caller, updates the SecondUserInfoManger cache, and closes
 * the screen.
 */
package com.valvatro.second.secondui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.SecondUserInfoManger;
import com.valvatro.second.secondui.view.SetMaxLengthWatcher;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.SetFriendDisplayNameResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.ClearWriteEditText;
import com.valvatro.second.ui.activity.BaseActivity;

public class SetFriendRemarkActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Limit given to SetMaxLengthWatcher, which drives whether Done is enabled.
     */
    private static final int MAX_COUNT = 15;
    /**
     * Request code that routes this screen's call through doInBackground, onSuccess and onFailure.
     */
    private static final int SET_FRIEND_REMARK = 99;

    private String mFriendId;
    private ClearWriteEditText et_remarkName;
    private String mDisplayName;
    private String mRemarkName;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);

        // The header comes first because initView's watcher toggles `mHeadRightText`, which
        // showRightText sets up. initData must precede initView, which reads `mRemarkName`.
        initHeadLayout();
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        mFriendId = intent.getStringExtra("friendId");
        mDisplayName = intent.getStringExtra("displayName");
        mRemarkName = mDisplayName;
    }

    private void initView() {
        et_remarkName = (ClearWriteEditText) findViewById(R.id.update_name);
        et_remarkName.setText(mRemarkName);
        // Puts the cursor after the prefilled name.
        et_remarkName.setSelection(mRemarkName.length());
        SetMaxLengthWatcher setMaxLengthWatcher = new SetMaxLengthWatcher(et_remarkName, MAX_COUNT);
        setMaxLengthWatcher.setListener(new SetMaxLengthWatcher.onListener() {
            @Override public void listener(boolean flag) {
                // The watcher's flag alone decides whether Done is tappable.
                if (flag) {
                    mHeadRightText.setEnabled(true);
                } else {
                    mHeadRightText.setEnabled(false);
                }

            }
        });
        et_remarkName.addTextChangedListener(setMaxLengthWatcher);
    }

    private void initHeadLayout() {
        showTitle();
        showLeftBack();
        showRightText();
    }

    /**
     * 添加左侧返回
     */
    private void showLeftBack() {
        setLeftTextVisibility("取消", new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 添加头部title设置
     */
    private void showTitle() {
        setTitle("设置备注", true);
    }

    /**
     * 在右侧设置完成文字
     */
    private void showRightText() {
        mBtnRight.setVisibility(View.GONE);
        mHeadRightText.setVisibility(View.VISIBLE);
        mHeadRightText.setText(getString(R.string.Done));
        mHeadRightText.setOnClickListener(this);
        // Done starts disabled until the watcher reports a change.
        mHeadRightText.setEnabled(false);
    }

    @Override public void onClick(View v) {
        String trim = et_remarkName.getText().toString().trim();
        // This copy has all inner spaces removed so the check below also catches the third
        // reserved name typed with spaces in it.
        String replace = trim.replace(" ", "");
        // Empty text matches no rejection branch and still goes on to the request.
        if (TextUtils.isEmpty(trim)) {
        } else if (trim.equals(getResources().getString(R.string.robot_name))) {
            NToast.shortToast(this, getResources().getString(R.string.robot_name_error_hint));
            return;
        } else if (trim.equals(getResources().getString(R.string.robot_name2))) {
            NToast.shortToast(this, getResources().getString(R.string.robot_name_error_hint2));
            return;
        } else if (trim.equals(getResources().getString(R.string.robot_name3))) {
            NToast.shortToast(this, getResources().getString(R.string.robot_name_error_hint3));
            return;
        } else if (trim.contains(" ") && replace.equals(getResources().getString(R.string.robot_name3))) {
            NToast.shortToast(this, getResources().getString(R.string.robot_name_error_hint4));
            return;
        } else if (trim.length() > 30) {
            NToast.shortToast(this, getString(R.string.nickname_max_length));
            return;
        }
        requestSetRemark();
    }

    private void requestSetRemark() {
        request(SET_FRIEND_REMARK, true);
    }

    @Override public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case SET_FRIEND_REMARK:
                // The text is read again from the field when the request runs, so it reflects the
                // field at that moment.
                String nickname = et_remarkName.getText().toString().trim();
                return action.setFriendDisplayName(mFriendId, nickname);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case SET_FRIEND_REMARK:
                    SetFriendDisplayNameResponse setFriendDisplayNameResponse = (SetFriendDisplayNameResponse) result;
                    int code = setFriendDisplayNameResponse.getCode();
                    // Any other code leaves the screen open without a message from this method.
                    if (code == 200) {
                        showMsg("修改备注成功");
                        Intent intent = new Intent();
                        // The caller and the local cache are both given the trimmed text.
                        intent.putExtra("displayName", et_remarkName.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        SecondUserInfoManger.getInstance().updateFriendDisplayName(mFriendId, et_remarkName.getText().toString().trim());
                        finish();
                    }
                    break;
            }
        }
    }

    @Override public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == SET_FRIEND_REMARK) {
            // Only failures of this request are passed to the base handler.
            super.onFailure(requestCode, state, result);
        }
    }

}
