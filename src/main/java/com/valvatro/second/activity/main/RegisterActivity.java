/*
 * Registration screen that drives phone verification through JSON POSTs made with AsynNetUtils.
 * Tapping the code button reads the phone field and, if it is not empty, calls getPhoneISCanUse,
 * whose success reply chains into getCode, while the button's countdown starts without waiting for
 * the server. When the password field gains focus, the phone and code typed so far go to
 * verfyCode. Each callback parses the reply as a Return and shows its message when the code is not
 * 200. The field number is shared state written by both the click and the focus handlers, and the
 * agreement text carries a link to AgreementActivity.
 */
package com.valvatro.second.activity.main;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.csdn.view.tx.LineEditText;
import com.csdn.view.tx.TimeButton;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.R;
import com.valvatro.second.bean.Constant;
import com.valvatro.second.bean.Return;
import com.valvatro.second.secondui.activity.main.BindingFirstActivity;
import com.logic.http.AsynNetUtils;
import com.logic.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

    /**
     * timeButton and ids_getModify both look up R.id.ids_getModify, so they refer to the same
     * view.
     */
    TimeButton timeButton;
    private ImageView ids_left_back;
    private LineEditText ids_user;
    private LineEditText ids_modify;
    private TimeButton ids_getModify;
    private LineEditText ids_pass;
    private Button ids_register;
    private TextView ids_login;
    private TextView ids_readRegister;
    private LinearLayout rl;
    private TextView btn_wx;
    private TextView btn_qq;
    private TextView btn_wb;
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        timeButton=(TimeButton)findViewById(R.id.ids_getModify);
        timeButton.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(60*1000);
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // initView runs after this setup and sets this activity as the click listener of that same
        // view; a View holds one OnClickListener, so onClick below is what handles its taps.
        initView();
    }
    private void initView() {
        ids_left_back = (ImageView) findViewById(R.id.ids_left_back);
        ids_user = (LineEditText) findViewById(R.id.ids_user);
        ids_modify = (LineEditText) findViewById(R.id.ids_modify);
        ids_getModify = (TimeButton) findViewById(R.id.ids_getModify);
        ids_pass = (LineEditText) findViewById(R.id.ids_pass);
        ids_register = (Button) findViewById(R.id.ids_register);
        rl = (LinearLayout) findViewById(R.id.rl);
        btn_wx = (TextView) findViewById(R.id.btn_wx);
        btn_qq = (TextView) findViewById(R.id.btn_qq);
        btn_wb = (TextView) findViewById(R.id.btn_wb);
        btn_wx.setOnClickListener(this);
        btn_wb.setOnClickListener(this);
        btn_qq.setOnClickListener(this);

        ids_getModify.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(60*1000);
        ids_getModify.setOnClickListener(this);
        ids_register.setOnClickListener(this);
        ids_login = (TextView) findViewById(R.id.ids_login);
        ids_login.setOnClickListener(this);
        ids_readRegister = (TextView) findViewById(R.id.ids_readRegister);
        // The agreement text is 18 characters long; the span [7, 18) covers indexes 7 to 17, the
        // last 11 characters, so editing the text means moving these bounds.
        SpannableString span = new SpannableString("我已阅读并同意秒音用户协议和隐私政策");
        //为span设置点击事件 7-18个中间
        ClickableSpan clickableSpan=new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                   // Link colour and underline are set here because a ClickableSpan's
                   // updateDrawState decides how the linked text is drawn.
                   ds.setColor(getResources().getColor(R.color.text_color_blue));
                   ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                  startActivity(AgreementActivity.class);
            }
        };
        span.setSpan(clickableSpan,7,18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the link
        // text would show but not react.
        ids_readRegister.setMovementMethod(LinkMovementMethod.getInstance());
        ids_readRegister.setText(span);

        ids_left_back.setOnClickListener(this);
        setTitleHide();
        ids_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 当密码输入框获得焦点时，将number文本框中的内容取出
                    number =ids_user.getText().toString();
                    String code =ids_modify.getText().toString();
                    // Runs every time focus enters the field, sending phone and code as they
                    // stand, empty ones included; losing focus does nothing.
                    verfyCode(number,code);
            }
            }
        });
    }
    public boolean isMobile(String mobiles) {
        Pattern p = Pattern.compile("^[1](([3][0-9])|([4][5,7,9])|([5][4,6,9])|([6][6])|([7][3,5,6,7,8])|([8][0-9])|([9][8,9]))[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return TextUtils.isEmpty(mobiles)&&false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ids_left_back:
                finish();
                break;
            case R.id.ids_login:
                startActivity(LoginActivity.class);
                break;
            case R.id.ids_getModify:
                number =ids_user.getText().toString();
               // The phone is not trimmed, so a value made only of spaces passes this check and is
               // sent.
               if(TextUtils.isEmpty(number)) {
                   showMsg("手机号不能为空");
                   return;
               }
                if(isMobile(number)){
                    showMsg("不是手机号码");
                    return;
                }
                getPhoneISCanUse(number);

                // post runs start() on the button's queue after this click finishes; the countdown
                // begins without waiting for either server reply.
                ids_getModify.post(new Runnable() {
                    @Override
                    public void run() {
                        ids_getModify.start();
                    }
                });
                break;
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
     * Asks Constant.RONG_YUN_SEND_CODE to send a code to number; a reply whose code is 200 is
     * silent, any other shows the server message, and a null reply is ignored.
     */
    public void getCode(String number){
        RequestParams param = new RequestParams();
        param.put("region", "86");
        param.put("phone", number);
        AsynNetUtils.postJsonUrl(Constant.RONG_YUN_SEND_CODE, param.getJson(), new AsynNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                Log.i("eew", response);
                if(response!=null){
                    Return re = JSON.parseObject(response, Return.class);
                    if(200!=re.getCode()){
                        showMsg(re.getMessage());
                    }
                }
            }
        });
    }
    /**
     * Posts the phone to Constant.CHECK_PHONE; a code of 200 goes on to getCode, anything else
     * shows the server message, so a code is only requested after this check passes.
     */
    public void getPhoneISCanUse(final String phone){
        RequestParams param = new RequestParams();
        param.put("region", "86");
        param.put("phone", phone);
        AsynNetUtils.postJsonUrl(Constant.CHECK_PHONE, param.getJson(), new AsynNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                Log.i("eew", response);
                if(response!=null){
                    Return re = JSON.parseObject(response, Return.class);
                    if(200==re.getCode()){
                        // Passes the field number as it is when the reply arrives, not the phone
                        // argument; the focus handler also writes number, so it holds whatever was
                        // last read from ids_user.
                        getCode(number);
                    }else{
                        showMsg(re.getMessage());
                    }
                }
            }

        });
    }
    /**
     * Sends region, phone and code to Constant.VERIFY_CODE; only a reply whose code is not 200
     * gives a visible result, its message.
     */
    public void verfyCode(String phone,String code){
        RequestParams param = new RequestParams();
        param.put("region", "86");
        param.put("phone", phone);
        param.put("code", code);
        AsynNetUtils.postJsonUrl(Constant.VERIFY_CODE, param.getJson(), new AsynNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                Log.i("eew", response);
                if(response!=null){
                    Return re = JSON.parseObject(response, Return.class);
                    if(200!=re.getCode()){
                        showMsg(re.getMessage());
                    }
                }
            }
        });
    }

}
