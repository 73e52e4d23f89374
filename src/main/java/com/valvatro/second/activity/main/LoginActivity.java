/*
 * Login screen: it inflates the login layout, binds its views and sends the clicks of seven views
 * to one onClick switch, where most cases just open another activity. The login case reads the
 * trimmed phone and password, lets submit toast about the first empty one, and stops if either is
 * empty. Otherwise it hands the credentials to Request.getInstance().login and also POSTs them as
 * JSON to Constant.LOGIN. The AsynNetUtils callback parses the reply as a LoginResult and opens
 * MainActivity only when it carries a token.
 */
package com.valvatro.second.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.csdn.view.tx.LineEditText;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.R;
import com.valvatro.second.bean.Constant;
import com.valvatro.second.bean.LoginResult;
import com.valvatro.second.secondui.activity.main.BindingFirstActivity;
import com.valvatro.second.secondui.activity.main.FindPassActivity;
import com.valvatro.second.util.Request;
import com.valvatro.second.server.utils.NToast;
import com.logic.http.AsynNetUtils;
import com.logic.http.RequestParams;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * View references bound in initView, each null until onCreate has set the content view; rl is
     * looked up but gets no click listener.
     */
    private TextView ids_register;
    private LineEditText ids_user;
    private LineEditText ids_pass;
    private Button ids_login;
    private TextView ids_code;
    private TextView ids_forget;
    private LinearLayout rl;
    private TextView btn_wx;
    private TextView btn_qq;
    private TextView btn_wb;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // initView must come after setContentView, because findViewById searches the layout
        // inflated there and would return null before it.
        initView();
    }

    private void initView() {
        ids_register = (TextView) findViewById(R.id.ids_register);
        ids_user = (LineEditText) findViewById(R.id.ids_user);
        ids_pass = (LineEditText) findViewById(R.id.ids_pass);
        ids_login = (Button) findViewById(R.id.ids_login);
        ids_code = (TextView) findViewById(R.id.ids_code);
        ids_forget = (TextView) findViewById(R.id.ids_forget);
        rl = (LinearLayout) findViewById(R.id.rl);
        btn_wx = (TextView) findViewById(R.id.btn_wx);
        btn_qq = (TextView) findViewById(R.id.btn_qq);
        btn_wb = (TextView) findViewById(R.id.btn_wb);

        ids_register.setOnClickListener(this);
        ids_login.setOnClickListener(this);
        ids_code.setOnClickListener(this);
        ids_forget.setOnClickListener(this);
        btn_wx.setOnClickListener(this);
        btn_wb.setOnClickListener(this);
        btn_qq.setOnClickListener(this);
        setTitleHide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ids_register:
                startActivity(RegisterActivity.class);
                break;
            case R.id.ids_code:
                startActivity(ShotMessageLoginActivity.class);
                break;
            case R.id.ids_login:{
                // Both inputs are trimmed, so a field holding only spaces counts as empty here and
                // again in submit.
                String username=ids_user.getText().toString().trim();
                String password =ids_pass.getText().toString().trim();
                // submit only shows a toast for the first empty field and returns nothing, so the
                // isEmpty check below is what keeps an empty form from being sent.
                submit();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    break;
                }
                NToast.shortToast(this,"提交");
                Request.getInstance().login(this,username,password);

                RequestParams params=new RequestParams();
                // The body carries region, phone and password, with the username field sent as
                // phone.
                params.put("region","86");
                params.put("phone",username);
                params.put("password",password);
                AsynNetUtils.postJsonUrl(Constant.LOGIN, params.getJson(), new AsynNetUtils.Callback() {
                    @Override
                    public void onResponse(String response) {
                        // The raw reply is toasted before any check; a null reply shows as the
                        // prefix followed by null through string concatenation.
                        NToast.shortToast(LoginActivity.this,"返回为:"+response);
                        if(response!=null&&!TextUtils.isEmpty(response)){

                            LoginResult result;
                            try {
                                result = JSON.parseObject(response, LoginResult.class);
                            } catch (JSONException e) {
                                // A reply that fastjson cannot map to LoginResult ends the
                                // callback quietly, with no message to the user.
                                return;
                            }
                            // Each link of result, getResult() and getToken() must be non-null; a
                            // reply that parses but has no result object or no token leaves the
                            // user here with nothing beyond the raw-reply toast.
                            if(result!=null&&result.getResult()!=null&&result.getResult().getToken()!=null){
                                Log.i("eew","token received");
                                Intent intent=new Intent(LoginActivity.this, MainActivity.class);
                                // LoginActivity is not finished here, so it stays beneath
                                // MainActivity on the back stack.
                                startActivity(intent);
                            }

                        }

                    }
                });


                 break;
                }
            case R.id.ids_forget:
                startActivity(FindPassActivity.class);
                break;
            // The three social buttons make the same call, so the target cannot tell from it which
            // button was tapped.
            case R.id.btn_wx:
                startActivity(BindingFirstActivity.class);
                break;
            case R.id.btn_qq:
                startActivity(BindingFirstActivity.class);
                break;
            case R.id.btn_wb:
                startActivity(BindingFirstActivity.class);
                break;
        }
    }
    /**
     * Checks user before pass and returns at the first empty one, so with both empty only the user
     * toast appears.
     */
    private void submit() {
        // validate
        String stringUser = ids_user.getText().toString().trim();
        if (TextUtils.isEmpty(stringUser)) {
            Toast.makeText(this, "user不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String stringPass = ids_pass.getText().toString().trim();
        if (TextUtils.isEmpty(stringPass)) {
            Toast.makeText(this, "pass不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
