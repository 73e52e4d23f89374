/*
 * Shows the result of a submitted withdrawal: the bank name and the money and cash values, read
 * from the WithdrawalBean.DataBean passed as the serializable "bean" extra. A done button notifies
 * subscribers and closes the screen.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.WithdrawalBean;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class WithdrawalSuccessActivity extends BaseActivity {
    private TextView tv_amount;
    private TextView tv_cash;
    private TextView tv_bank_name;
    private Button btn_done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_success);
        initView();
        initData();
    }

    private void initData() {
        // The extra must hold a DataBean with a callback, because its fields are read without
        // checks.
        WithdrawalBean.DataBean bean = (WithdrawalBean.DataBean)
                getIntent().getSerializableExtra("bean");
        tv_bank_name.setText(bean.getCallback().getBank_name());
        // Both amounts are shown as the RMB sign, a space, then the value.
        tv_amount.setText(MyUtils.getRMBSignal() + " " + bean.getCallback().getMoney());
        tv_cash.setText(MyUtils.getRMBSignal() + " " + bean.getCallback().getCash());
    }

    private void initView() {
        setTitle("提现");
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        btn_done = (Button) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EventMsg(19) is posted on the default EventBus before finish, so subscribers
                // receive it as this screen closes.
                EventBus.getDefault().post(new EventMsg(19));
                WithdrawalSuccessActivity.this.finish();
            }
        });
    }
}
