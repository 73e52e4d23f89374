/*
 * Lets the user pick one of two sex values, sends the choice to the server and hands it back to
 * the calling screen. The incoming "sex" extra seeds both the working value sexName and the
 * restore value oldSexName. Tapping a row rewrites sexName and moves the check mark. Cancel
 * returns oldSexName at once, while Done shows a loading dialog and starts the UPDATE_SEX request,
 * whose background step turns sexName into a numeric code. Only a response with code 200 stores
 * the value in the config preferences and returns it; a failure callback dismisses the dialog and
 * shows a toast.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.SetNameResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 设置性别
 */

public class MyUpdateSexActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_boy,iv_girl;
    private LinearLayout ll_sex_boy,ll_sex_girl;
    /**
     * sexName is the current selection and is what gets sent and returned; oldSexName keeps the
     * value passed in so Cancel can undo any row taps.
     */
    private String sexName,oldSexName;

    //设置性别
    private static final int UPDATE_SEX = 8;

    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_set_sex);

        // initData must run before initView, because initView reads sexName to decide which check
        // mark to show.
        initData();
        initView();
        showTitle();
    }

    private void initData() {
        //获取性别
        sexName = getIntent().getStringExtra("sex");
        oldSexName = sexName;
    }

    private void showTitle() {
        setTitle("设置性别");
        setLeftTextVisibility("取消", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickOther("cancel");
            }
        });
        setRightText3("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOther("ok");
            }
        });

    }

    /**
     * An empty or missing extra selects male through clickSex(0), which also sets sexName to the
     * male label; a non-empty value matching neither label shows no check mark and leaves sexName
     * unchanged.
     */
    private void initView(){
        iv_boy = (ImageView) findViewById(R.id.iv_boy);
        iv_girl = (ImageView) findViewById(R.id.iv_girl);

        ll_sex_boy =  (LinearLayout) findViewById(R.id.ll_sex_boy);
        ll_sex_girl =  (LinearLayout) findViewById(R.id.ll_sex_girl);

        //显示已有性别
        if (TextUtils.isEmpty(sexName)){
            //默认选择男
            clickSex(0);
        } else if (sexName.equals("男")){
            //显示男对勾
            clickSex(0);
        } else if (sexName.equals("女")){
            //显示女对勾
            clickSex(1);
        }
        // Listeners are attached only after the initial selection, so the starting state comes
        // from the intent extra alone.
        ll_sex_boy.setOnClickListener(this);
        ll_sex_girl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_sex_boy:   //点击男
                clickSex(0);
                break;
            case R.id.ll_sex_girl:  //点击女
                clickSex(1);
                break;
        }
    }

    /**
     * 点击设置性别
     * @param i 0：男,1：女
     */
    private void clickSex(int i) {
        // The same check drawable goes on whichever icon becomes visible, and the other icon is
        // hidden with INVISIBLE so the rows keep their layout space; any i other than 0 or 1
        // changes nothing.
        Drawable drawable = getResources().getDrawable(R.drawable.iv_my_choice_sex);
        if (i == 0){
            iv_boy.setImageDrawable(drawable);
            iv_boy.setVisibility(View.VISIBLE);
            iv_girl.setVisibility(View.INVISIBLE);
            sexName = "男";
        }else if (i == 1){
            iv_girl.setImageDrawable(drawable);
            iv_girl.setVisibility(View.VISIBLE);
            iv_boy.setVisibility(View.INVISIBLE);
            sexName = "女";
        }
    }

    /**
     * 点击取消或完成
     * @param which cancel：取消,ok：完成
     */
    private void clickOther(String which) {
        // Cancel still reports RESULT_OK, with the original value, so the caller receives a sex
        // extra on both exits.
        if (which.equals("cancel")) { //点击取消，返回旧性别
            sexName = oldSexName;
            Intent data = new Intent();
            data.putExtra("sex", sexName);
            setResult(RESULT_OK, data);
            finish();
        }else if (which.equals("ok")){
            // The loading dialog stays up until onSuccess or onFailure for UPDATE_SEX dismisses
            // it.
            LoadDialog.show(this);
            request(UPDATE_SEX);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object result;
        switch (requestCode) {
            case UPDATE_SEX: { //修改性别
                //参数:1为男，2为女
                int sex;
                // Any value other than the male label is sent as 2, so an unrecognized sexName
                // still goes out with the female code.
                if ("男".equals(sexName)) {
                    sex = 1;
                } else {
                    sex = 2;
                }

                result = action.ChangeSexRequest(sex);
                return result;
            }


            default:
                return super.doInBackground(requestCode, id);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // The dialog is dismissed before the null and code checks, so a null result or a code
        // other than 200 leaves the screen open with no message.
        LoadDialog.dismiss(mContext);
        SetNameResponse setNameResponse = (SetNameResponse) result;
        if (setNameResponse == null) {
            return;
        }
        if (setNameResponse.getCode() == 200){
            NToast.shortToast(mContext,"设置性别成功");

            //存入本地
            int i = 0;
            SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
            if (!TextUtils.isEmpty(sexName)){
                if (sexName.equals("男")) {
                    i=1;
                } else if (sexName.equals("女")){
                    i=2;
                }
            }
            sp.edit().putInt("mySex",i).commit();

            Intent data = new Intent();
            data.putExtra("sex", sexName);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case UPDATE_SEX:
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, "设置性别失败");
                break;

        }
    }
}
