/*
 * Runs the real-name identity check: the "hasVerify" intent extra chooses between the input form
 * and the success layout. Text watchers enable the submit button only while both the name and the
 * ID number are non-empty. On submit, clickSubmitBtn validates locally, then setAuth sends the
 * pair through AsyncTaskManager and stores the outcome in mHasVerify. Confirming the result dialog
 * switches to the success layout, whose 完成 button returns the flag to the caller through
 * finishActivity. onCreate must call initData before initView, because showDiffLayout reads
 * mHasVerify, and initEvent must come last because it uses the views.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.SetAuthResponse;
import com.valvatro.second.secondui.util.EmojiAndIdentityVerifyUtil;
import com.valvatro.second.secondui.util.MyCenterDialogUtil;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

public class VerifyIdentityActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_name,et_identity_card;
    private ImageView iv_del;
    private Button btn_submit;

    private FrameLayout fl_no_verify;
    private LinearLayout ll_verify_success;

    /**
     * The flag starts from the intent and is updated by each server reply; it picks the layout,
     * the button's role and the value returned to the caller.
     */
    private boolean mHasVerify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);

        initData();
        initView();
        initEvent();
    }

    private void initData() {
        mHasVerify = getIntent().getBooleanExtra("hasVerify", false);
    }

    private void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        et_identity_card = (EditText) findViewById(R.id.et_identity_card);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        fl_no_verify = (FrameLayout) findViewById(R.id.fl_no_verify);
        ll_verify_success = (LinearLayout) findViewById(R.id.ll_verify_success);

        showDiffLayout();
    }

    /**
     * The submit button starts enabled only in the verified state, where it acts as 完成; on the
     * form it stays disabled until both watchers see text.
     */
    private void initEvent() {
        iv_del.setOnClickListener(this);

        //提交按钮
        btn_submit.setEnabled(mHasVerify);
        btn_submit.setOnClickListener(this);

        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                //如果姓名框有改动,则确认按钮不可点击
                btn_submit.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit first disables the button in beforeTextChanged, and it is enabled
                // again only here. For example, with name 张三 and an empty ID field, the button
                // stays disabled.
                if (!TextUtils.isEmpty(et_identity_card.getText().toString().trim()) &&
                        !TextUtils.isEmpty(s.toString().trim())) {
                    btn_submit.setEnabled(true);
                }
            }
        });

        et_identity_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                btn_submit.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Once the ID text is longer than one character, the delete icon appears; in this
            // class only doDelete hides it again.
            @Override
            public void afterTextChanged(Editable s) {
                //身份证号和姓名都不为空时,提交按钮可点击
                if (!TextUtils.isEmpty(s.toString().trim()) &&
                        !TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    btn_submit.setEnabled(true);
                }

                //输入超过一个字符时显示删除按钮
                if (s.toString().length() > 1) {
                    iv_del.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        finishActivity();
    }

    /**
     * The verified branch blanks the title and relabels the button 完成, so doSubmitBtn then
     * finishes instead of submitting.
     */
    private void showDiffLayout() {
        if (mHasVerify) {
            setTitle("");
            fl_no_verify.setVisibility(View.GONE);
            ll_verify_success.setVisibility(View.VISIBLE);
            btn_submit.setText("完成");
        } else {
            setTitle("实名认证");
            fl_no_verify.setVisibility(View.VISIBLE);
            ll_verify_success.setVisibility(View.GONE);
            btn_submit.setText("提交");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del:
                //清空文本
                doDelete();
                break;
            case R.id.btn_submit:
                //提交或完成
                doSubmitBtn();
                break;
        }
    }

    /**
     * Only the ID field is cleared. The resulting text change runs the watcher, which leaves the
     * button disabled.
     */
    private void doDelete() {
        iv_del.setVisibility(View.GONE);
        et_identity_card.setText("");
    }

    private void doSubmitBtn() {
        if (mHasVerify) {
            finishActivity();
        } else {
            //提交
            clickSubmitBtn();
        }
    }

    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("hasVerify", mHasVerify);
        // Both the header back button and the 完成 button return RESULT_OK with the current
        // hasVerify flag, so the caller learns the outcome either way.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops: empty name, name shorter
     * than 2, emoji, illegal name, empty ID, then ID length.
     */
    private void clickSubmitBtn() {
        String name = et_name.getText().toString().trim();
        String identity_card = et_identity_card.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast("请输入真实姓名", VerifyIdentityActivity.this);
            return;
        }
        if (!TextUtils.isEmpty(name) && name.length() < 2) {
            ToastHelper.showToast("真实姓名长度不正确", VerifyIdentityActivity.this);
            return;
        }
        EmojiAndIdentityVerifyUtil emojiAndIdentityVerifyUtil = new EmojiAndIdentityVerifyUtil(VerifyIdentityActivity.this);
        // The filtered name replaces the field text, and submission stops so the user can check it
        // and tap again.
        if (EmojiAndIdentityVerifyUtil.containsEmoji(name)) {
            String userName = emojiAndIdentityVerifyUtil.filterEmoji(name, "请输入正确的真实姓名");
            et_name.setText(userName);
            return;
        }
        if (!emojiAndIdentityVerifyUtil.isLegalName(name)) {
            ToastHelper.showToast("请输入正确的真实姓名", VerifyIdentityActivity.this);
            return;
        }
        if (TextUtils.isEmpty(identity_card)) {
            ToastHelper.showToast("请输入15位或18位身份证号码", VerifyIdentityActivity.this);
            return;
        }
        // Together with the next check, this rejects IDs of 1–14 and 16–17 characters; 15 and 18
        // pass, for example, while 16 is refused.
        if (identity_card.length() < 15) {
            ToastHelper.showToast("身份证号码长度不正确", VerifyIdentityActivity.this);
            return;
        }
        if (identity_card.length() > 15 && identity_card.length() < 18) {
            ToastHelper.showToast("身份证号码长度不正确", VerifyIdentityActivity.this);
            return;
        }

        setAuth(name, identity_card);
    }


    private void setAuth(String realname, String id_number) {
        LoadDialog.show(this);

        // Request code 126 identifies this call to AsyncTaskManager; doInBackground ignores it and
        // simply runs the auth call.
        AsyncTaskManager.getInstance(this).request(126, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.setAuth(realname, id_number);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(VerifyIdentityActivity.this);

                SetAuthResponse mBean = (SetAuthResponse) result;
                // A null result only dismisses the loading dialog, and mHasVerify keeps its
                // previous value.
                if (mBean != null) {
                    // On success, the layout does not change yet; it switches only when the user
                    // confirms the dialog.
                    if (mBean.getCode() == 200) {
                        mHasVerify = true;
                        showErrorDialog(getResources().getString(R.string.auth_success));
                    } else {
                        mHasVerify = false;
                        // A failure with an empty message shows no dialog, so the user sees only
                        // the loading dialog close.
                        if (!TextUtils.isEmpty(mBean.getMessage())) {
                            showErrorDialog(mBean.getMessage());
                        }
                    }
                }

            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(VerifyIdentityActivity.this);

                // Network failures clear the flag, so returning now reports unverified.
                mHasVerify = false;
                showMsg("网络开小差了，请稍后再试");
            }
        });
    }

    /**
     * Despite its name, this method also shows the success message. The cancel button is hidden,
     * leaving only 确定.
     */
    private void showErrorDialog(String error) {
        MyCenterDialogUtil myCenterDialogUtil = new MyCenterDialogUtil(VerifyIdentityActivity.this);
        myCenterDialogUtil.showDialog(error, "", "确定", R.color.frag_blue, R.color.frag_blue,
                new MyCenterDialogUtil.MyCenterDialogListener() {
                    @Override
                    public void clickCancel() {

                    }

                    @Override
                    public void clickConfirm() {
                        // The layout switches only after a successful verification; after a
                        // failure, the form stays as it was so the user can edit and resubmit.
                        if (mHasVerify) {
                            showDiffLayout();
                        }
                    }
                });

        myCenterDialogUtil.setCancelBtnVisible(View.GONE);
    }

    
}
