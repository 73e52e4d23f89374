/*
 * Looks up a user by phone number and opens that user's profile in add-friend mode. As the user
 * types, a row echoes the text; tapping it, or pressing the keyboard's search action, runs
 * search(). search() validates the number, stores it in mPhone and shows a loading dialog before
 * starting an async request. The background step reads mPhone, and the result step either opens
 * UserDetailActivity or reports that no user was found. The request code ties the background and
 * result callbacks to this one lookup.
 */
package com.valvatro.second.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetUserInfoByPhoneResponse;
import com.valvatro.second.server.widget.ClearWriteEditText;
import com.valvatro.second.server.widget.LoadDialog;

/**
 * Finds a user by phone number (region 86, as SearchFriendActivity) and opens the profile, from
 * which a friend request is sent. Opened by the search box of SearchFriendActivity.
 */
public class RealSearchFriendActivity extends BaseActivity {

    /**
     * Request code that doInBackground and onSuccess use to recognise the phone lookup.
     */
    private static final int SEARCH_PHONE = 10;

    private ClearWriteEditText mSearchEdit;
    private View mResultRow;
    private TextView mResultText;
    /**
     * Set on the UI thread just before the request, so the background step reads an already
     * validated number.
     */
    private String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_search_friend);
        setTitle("添加朋友");
        mSearchEdit = (ClearWriteEditText) findViewById(R.id.real_search_edit);
        mResultRow = findViewById(R.id.real_search_result);
        mResultText = (TextView) findViewById(R.id.real_search_text);
        mResultRow.setVisibility(View.GONE);
        // The row offering the search shows the typed text and only while there is some.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces hides the row rather than
                // offering an empty search.
                String text = s.toString().trim();
                mResultRow.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                mResultText.setText("搜索：" + text);
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mResultRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        // Spaces are removed from inside the number too. For example, "1 2345 678 901" becomes
        // "12345678901", which passes the check below. String.matches must match the whole string,
        // so a 12-digit number fails.
        String phone = mSearchEdit.getText().toString().trim().replace(" ", "");
        // A mainland mobile number: 11 digits starting with 1.
        if (!phone.matches("1[0-9]{10}")) {
            showMsg("请输入正确的手机号");
            return;
        }
        // The keyboard is hidden before the loading dialog appears.
        hideKeyboard(mSearchEdit);
        mPhone = phone;
        LoadDialog.show(mContext);
        request(SEARCH_PHONE, true);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        if (requestCode == SEARCH_PHONE) {
            return action.getUserInfoFromPhone("86", mPhone);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode != SEARCH_PHONE) {
            return;
        }
        LoadDialog.dismiss(mContext);
        GetUserInfoByPhoneResponse response = (GetUserInfoByPhoneResponse) result;
        // A null response, a code other than 200, or an empty result all give the same "not found"
        // message.
        if (response == null || response.getCode() != 200 || response.getResult() == null) {
            showMsg("用户不存在或未注册");
            return;
        }
        GetUserInfoByPhoneResponse.ResultEntity user = response.getResult();
        // A null portrait becomes "", so Uri.parse always gets a string.
        String portrait = user.getPortraitUri() == null ? "" : user.getPortraitUri();
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("friend", new Friend(user.getId(), user.getNickname(), Uri.parse(portrait)));
        intent.putExtra("type", UserDetailActivity.SECOND_ADD_FRIEND);
        startActivity(intent);
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The loading dialog is closed before the base class handles the failure.
        LoadDialog.dismiss(mContext);
        super.onFailure(requestCode, state, result);
    }
}
