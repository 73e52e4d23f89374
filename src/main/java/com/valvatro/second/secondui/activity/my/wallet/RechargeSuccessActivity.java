/*
 * Shows the result of a finished recharge. The method is always shown as WeChat, and the amount
 * comes from the "price" extra with the RMB sign in front. The header back button is hidden; the
 * done button posts EventMsg(19) and closes the screen.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class RechargeSuccessActivity extends BaseActivity {


    private TextView tv_recharge_type;
    private TextView tv_recharge_amount;

    private Button btn_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);
        initView();
        initData();
    }

    private void initData() {
        String price = getIntent().getStringExtra("price");
        tv_recharge_type.setText("微信");
        // If the "price" extra is missing, string concatenation shows "null" after the sign.
        tv_recharge_amount.setText(MyUtils.getRMBSignal() + " " + price);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventMsg(19));
                finish();
            }
        });

    }

    private void initView() {
        setTitle("充值详情");
        setHeadLeftButtonVisibility(View.GONE);
        tv_recharge_type = findViewById(R.id.tv_recharge_type);
        tv_recharge_amount = findViewById(R.id.tv_recharge_amount);
        btn_done = findViewById(R.id.btn_done);
    }
}
