/*
 * Screen that binds the views of the shot_message_login layout, closes when the back image is
 * tapped and starts the code button's countdown when that button is tapped.
 */
package com.valvatro.second.activity.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.csdn.view.tx.TimeButton;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.R;

public class ShotMessageLoginActivity extends BaseActivity implements View.OnClickListener{

    /**
     * View references filled by initView after setContentView in onCreate.
     */
    private ImageView ids_left_back2;
    private TextView ids_phone;
    private TextView ids_user;
    private TextView ids_code;
    private TextView ids_modify;
    private TimeButton ids_getModify;
    private Button ids_login;
    private TextView ids_other_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shot_message_login);
        initView();
    }

    private void initView() {
        ids_left_back2 = (ImageView) findViewById(R.id.ids_left_back2);
        ids_phone = (TextView) findViewById(R.id.ids_phone);
        ids_user = (TextView) findViewById(R.id.ids_user);
        ids_code = (TextView) findViewById(R.id.ids_code);
        ids_modify = (TextView) findViewById(R.id.ids_modify);
        ids_getModify = (TimeButton) findViewById(R.id.ids_getModify);
        ids_login = (Button) findViewById(R.id.ids_login);
        ids_other_login = (TextView) findViewById(R.id.ids_other_login);

        ids_getModify.setOnClickListener(this);
        ids_login.setOnClickListener(this);
        ids_getModify.setOnClickListener(this);
        ids_login.setOnClickListener(this);
        ids_left_back2.setOnClickListener(this);

        // The same labels and length, 1000*60 = 60000, as the code button on the registration
        // screen.
        ids_getModify.setTextBefore("获取验证码").setTextAfter("秒后重新获取").setLenght(1000*60);
        // Set last, this listener replaces setOnClickListener(this) above, since a View keeps one
        // OnClickListener; taps on the code button therefore start the countdown here rather than
        // reaching onClick.
        ids_getModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ids_getModify.start();
            }
        });
        setTitleHide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ids_left_back2:
                // Closing the activity returns to whichever screen opened it.
                finish();
                break;
            case R.id.ids_getModify:

                break;
        }
    }

    private void submit() {
        // validate
        String stringUser = ids_user.getText().toString().trim();
        if (TextUtils.isEmpty(stringUser)) {
            Toast.makeText(this, "user不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String stringPass = ids_modify.getText().toString().trim();
        if (TextUtils.isEmpty(stringPass)) {
            Toast.makeText(this, "modify不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
