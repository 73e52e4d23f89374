/*
 * Payment-management screen that picks between a "set password" row and the change/forget rows
 * using the isSetPayPwd flag in the "config" SharedPreferences, and shows whether identity is
 * verified. The verified state comes from an async request made at creation and can be overwritten
 * by the result of VerifyIdentityActivity. It is kept in hasVerify, which decides where a tap on
 * the real-name row goes. EventBus message 16, posted by PayPwdActivity after a password is set,
 * re-runs initData so the rows switch without reopening the screen.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.response.GetAuthResponse;
import com.valvatro.second.secondui.view.TextViewPlus;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 支付管理
 */
public class PayManageActivity extends BaseActivity implements View.OnClickListener {
    private TextViewPlus tv_set_password;
    private TextViewPlus tv_forget_password;
    private TextViewPlus tv_modify_password;
    private TextView tv_real_name;
    private RelativeLayout rl_real_name;
    private LinearLayout ll_modify_pwd;

    /**
     * Shared by every branch of onClick; it only ever holds the last intent built.
     */
    private Intent intent;
    /**
     * Stays false until getAuth gets code 200 or VerifyIdentityActivity returns true; while it is
     * false, a tap on the real-name row opens verification instead of the info page.
     */
    private boolean hasVerify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_charge);

        setOpenEventBus(true);

        // initView must run first, because initData and the getAuth callbacks write to the views
        // it looks up.
        initView();
        initData();
        // 获取认证状态
        getAuth();
    }

    private void initData() {
        // PayPwdActivity writes this as true after a successful set or reset; the default false
        // shows only the set-password row.
        boolean isSetPayPwd = getSharedPreferences("config", MODE_PRIVATE).getBoolean("isSetPayPwd", false);
        if (isSetPayPwd) {
            tv_set_password.setVisibility(View.GONE);
            ll_modify_pwd.setVisibility(View.VISIBLE);
        } else {
            tv_set_password.setVisibility(View.VISIBLE);
            ll_modify_pwd.setVisibility(View.GONE);
        }
    }

    private void getAuth() {
        LoadDialog.show(this);
        AsyncTaskManager.getInstance(this).request(125,new OnDataListener(){

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {

                return action.getAuth();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(PayManageActivity.this);
                GetAuthResponse authResponse = (GetAuthResponse) result;

                // A null response leaves hasVerify and the label as they were, while any code
                // other than 200 counts as not verified, the same as a failed request.
                if(authResponse != null){
                    if (authResponse.getCode() == 200) {
                        changeRealNameStyle(true);
                    } else {
                        changeRealNameStyle(false);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(PayManageActivity.this);
                changeRealNameStyle(false);
            }
        });
    }

    private void changeRealNameStyle(boolean hasVerify) {
        // The parameter shadows the field, so it is copied into this.hasVerify first; onClick
        // reads the field later.
        this.hasVerify = hasVerify;
        if (this.hasVerify) {
            tv_real_name.setText("已认证");
            tv_real_name.setTextColor(getResources().getColor(R.color.Ccccccc));
        } else {
            tv_real_name.setText("未认证");
            tv_real_name.setTextColor(getResources().getColor(R.color.c7f7e7e));
        }
    }

    private void initView() {
        setTitle("支付管理");
        showBaseLine(0);
        tv_set_password = (TextViewPlus) findViewById(R.id.tv_set_password);
        tv_forget_password = (TextViewPlus) findViewById(R.id.tv_forget_password);
        tv_modify_password = (TextViewPlus) findViewById(R.id.tv_modify_password);
        ll_modify_pwd = (LinearLayout) findViewById(R.id.ll_modify_pwd);
        tv_real_name = (TextView) findViewById(R.id.tv_real_name);
        rl_real_name = (RelativeLayout) findViewById(R.id.rl_real_name);

        tv_set_password.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        tv_modify_password.setOnClickListener(this);
        rl_real_name.setOnClickListener(this);
    }

    /**
     * Code 16 comes from PayPwdActivity after a set or reset succeeds, once it has stored the
     * preference; re-reading it then hides the set row and shows the modify/forget rows.
     */
    @Subscribe
    public void onEventMainThread(EventMsg eventMsg) {
        // 16：支付密码已设置
        if (eventMsg.getMsgCode() == 16) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_password://设置支付密码
                intent = new Intent(PayManageActivity.this, PayPwdCodeActivity.class);
                // Set (1) and forget (2) open the same screen and differ only by this extra, while
                // modify (3) goes straight to PayPwdActivity, which first asks for the old
                // password.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.tv_forget_password://忘记密码
                intent = new Intent(PayManageActivity.this, PayPwdCodeActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.tv_modify_password://修改密码
                intent = new Intent(PayManageActivity.this, PayPwdActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.rl_real_name://身份认证
                // Verified users see their info; the return skips the verification flow below.
                if (hasVerify) {
                    intent = new Intent(PayManageActivity.this, AuthInfoActivity.class);
                    startActivity(intent);
                    return;
                }
                intent = new Intent(PayManageActivity.this, VerifyIdentityActivity.class);
                // Always false here, since a true value returned above.
                intent.putExtra("hasVerify", hasVerify);
                // Request code 9 is matched in onActivityResult to pick up the new verified state.
                startActivityForResult(intent, 9);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen or one that set no result data leaves the current verified state
        // untouched.
        if (data == null) {
            return;
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                // A missing extra counts as not verified.
                hasVerify = data.getBooleanExtra("hasVerify", false);
                changeRealNameStyle(hasVerify);
            }
        }
    }
}
