/*
 * Shows the personal-info screen and sends each of its rows to the screen that handles it.
 * onCreate binds views in initView, which also sets the title text and hides the search icon.
 * initEvent then makes the activity the click listener for the back arrow and four rows. onClick
 * switches on the view id: back closes the screen, and each row passes its target activity class
 * to the inherited startActivity(Class).
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.ui.activity.BaseActivity;

public class UserInfoMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back,iv_search;
    private TextView tv_title,tv_id,tv_name;
    private LinearLayout ll_update_tou,ll_qr_code,ll_more,ll_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info_msg);

        initView();

        initEvent();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ll_update_tou = (LinearLayout) findViewById(R.id.ll_update_tou);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id = (TextView) findViewById(R.id.tv_id);
        ll_qr_code = (LinearLayout) findViewById(R.id.ll_qr_code);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);

        setTitleHide();

        tv_title.setText("个人信息");

        // INVISIBLE keeps the icon's space in the header, so the title does not shift.
        iv_search.setVisibility(View.INVISIBLE);
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
        ll_update_tou.setOnClickListener(this);
        ll_qr_code.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        ll_address.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // finish pops this screen and returns to whatever started it.
            case R.id.iv_back:  //返回上一页
                finish();
                break;
            case R.id.ll_update_tou:  //修改头像
                startActivity(UpdateHeadPhotoActivity.class);
                break;
            case R.id.ll_qr_code:  //二维码
                startActivity(MyQrCodeActivity.class);
                break;
            case R.id.ll_more:  //更多
                startActivity(MyUserMoreActivity.class);
                break;
            case R.id.ll_address:  //地址
                startActivity(MyAddressActivity.class);
                break;
        }
    }
}
