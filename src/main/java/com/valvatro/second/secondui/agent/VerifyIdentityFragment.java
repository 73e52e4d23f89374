/*
 * Collects a real name and an ID card number, checks them locally, and submits them for identity
 * verification. initView binds the views, shows the unverified form and hides the success panel.
 * initEvent then wires listeners that keep the submit button enabled only while both trimmed
 * fields are non-empty. A submit click runs the checks in clickSubmitBtn in order, and each
 * failure shows a message and stops. Input that passes goes to setAuth, which calls the server in
 * the background with request code 126 and reports the outcome in a single-button dialog.
 */
package com.valvatro.second.secondui.agent;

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
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.bean.response.SetAuthResponse;
import com.valvatro.second.secondui.util.EmojiAndIdentityVerifyUtil;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;

/**
 * 实名认证：实名提交审核页面
 **/
public class VerifyIdentityFragment extends ChenjieFragment implements View.OnClickListener{
    private EditText et_name, et_identity_card;
    private ImageView iv_del;
    private Button btn_submit;
    private FrameLayout fl_no_verify;
    private LinearLayout ll_verify_success;
    @Override
    protected void initView(View v) {
        et_name = v.findViewById(R.id.et_name);
        et_identity_card = v.findViewById(R.id.et_identity_card);
        iv_del = v.findViewById(R.id.iv_del);
        btn_submit = v.findViewById(R.id.btn_submit);
        //未验证状态下的FrameLayout
        fl_no_verify = v.findViewById(R.id.fl_no_verify);
        //验证成功状态下的LinearLayout
        ll_verify_success = v.findViewById(R.id.ll_verify_success);
        //默认显示验证页面
        fl_no_verify.setVisibility(View.VISIBLE);
        ll_verify_success.setVisibility(View.GONE);
        btn_submit.setText("提交");
        initEvent();
    }

    private void initEvent() {
        iv_del.setOnClickListener(this);
        btn_submit.setEnabled(false);
        btn_submit.setOnClickListener(this);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Disables submit on every edit. afterTextChanged re-enables it only when both
                // fields still hold non-blank text, so clearing either field leaves it disabled.
                btn_submit.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(et_identity_card.getText().toString().trim())&&!TextUtils.isEmpty(s.toString().trim())){
                    btn_submit.setEnabled(true);
                }
            }
        });
        et_identity_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same gate as the name field, with the two checks in the opposite order.
                btn_submit.setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString().trim())&&!TextUtils.isEmpty(et_name.getText().toString().trim())){
                    btn_submit.setEnabled(true);
                }
                // The clear icon appears once the ID field holds two or more characters; no
                // watcher hides it again, only doDelete does.
                if (s.toString().length()>1){
                    iv_del.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_del:
                doDelete();
                break;
            case R.id.btn_submit:
                clickSubmitBtn();
                break;
        }
    }

    /**
     * Hides the icon, then clears the text. The change fires the ID watcher, which disables submit
     * and leaves it disabled because the field is now empty; with length 0 the icon stays hidden.
     */
    private void doDelete() {
        iv_del.setVisibility(View.GONE);
        et_identity_card.setText("");
    }

    private void clickSubmitBtn() {
        String realname = et_name.getText().toString().trim();
        String id_number = et_identity_card.getText().toString().trim();
        // The checks stop at the first failure, in this order: empty name, name under 2
        // characters, emoji, illegal name, empty ID, wrong ID length.
        if (TextUtils.isEmpty(realname)) {
            ToastHelper.showToast("请输入真实姓名",getContext());
            return;
        }
        if (!TextUtils.isEmpty(realname)
                && realname.length() < 2) {
            ToastHelper.showToast("真实姓名长度不正确",getContext());
            return;
        }
        EmojiAndIdentityVerifyUtil input = new EmojiAndIdentityVerifyUtil(getContext());
        if (EmojiAndIdentityVerifyUtil.containsEmoji(realname)) {
            // 不能输入表情
            et_name.setText(input.filterEmoji(realname,"请输入正确的真实姓名"));
            return;
        }
        if (!input.isLegalName(realname)) {
            ToastHelper.showToast("请输入正确的真实姓名",getContext());
            return;
        }
        if (TextUtils.isEmpty(id_number)) {
            ToastHelper.showToast("请输入15位或18位身份证号码",getContext());
            return;
        }
        // IDs under 15 characters and of 16 or 17 characters are rejected, while 15 and 18 pass;
        // for example, a 17-character number gets the length toast.
        if (id_number.length() < 15) {
            ToastHelper.showToast("身份证号码长度不正确",getContext());
            return;
        } else if (id_number.length() > 15 && id_number.length() < 18) {
            ToastHelper.showToast("身份证号码长度不正确",getContext());
            return;
        }
        setAuth(realname, id_number);
    }

    private void setAuth(final String realname, final String id_number) {
        LoadDialog.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(126, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // The trimmed name and number captured as finals in clickSubmitBtn are sent as
                // they are.
                return new SealAction(getContext()).setAuth(realname, id_number);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                SetAuthResponse response = (SetAuthResponse) result;
                // A null response only dismisses the loader, and a non-200 code with an empty
                // message shows nothing.
                if (null != response) {
                    if (response.getCode() == 200) {
                        // On code 200 the success string is shown in the dialog, and then finish()
                        // is called.
                        showErrorDialog(getResources().getString(R.string.auth_success));
                        finish();
                    } else if (!TextUtils.isEmpty(response.getMessage())) {
                        showErrorDialog(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
                showMsg("网络开小差了，请稍后再试");
            }

        });
    }

    /**
     * Uses the MyCenterDialogUtil from the util package, not the one in this package. It passes an
     * empty cancel label and no-op callbacks, then hides the cancel button with View.GONE.
     */
    private void showErrorDialog(String msg) {
        com.valvatro.second.secondui.util.MyCenterDialogUtil centerDialogUtil =
                new com.valvatro.second.secondui.util.MyCenterDialogUtil(getContext());
        centerDialogUtil.showDialog(msg, "", "确定",R.color.frag_blue,R.color.frag_blue,
                new com.valvatro.second.secondui.util.MyCenterDialogUtil.MyCenterDialogListener() {
                    @Override
                    public void clickConfirm() {
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
        centerDialogUtil.setCancelBtnVisible(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_identity;
    }
}
