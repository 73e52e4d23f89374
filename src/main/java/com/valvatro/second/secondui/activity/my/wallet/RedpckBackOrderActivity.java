/*
 * Shows the refund details of one red packet, identified by the "redpacket_id" extra. onCreate
 * binds the views and then calls getData. getData requests the refund info with the fixed argument
 * "2" and passes the data part of a 200 reply to setData, which fills the text views. A non-200
 * code or null data shows a retry message and leaves the fields unfilled.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.RedpacketExpiredBackInfoResponse;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import rx.Subscriber;

/**
 * 红包退款详情
 */
public class RedpckBackOrderActivity extends BaseActivity {


    private String redpacket_id;
    private TextView tv_withdrawal_info;
    private TextView tv_pay_total;
    private TextView tv_current_state;
    private TextView tv_application_time;
    private TextView tv_reason;
    private TextView tv_order;
    private TextView tv_check_original;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpck_back_order);
        setTitle("退款详情");
        initView();
        redpacket_id = getIntent().getStringExtra("redpacket_id");
        getData();
    }

    private void getData() {
        // Without an id, no request is made and the views stay unfilled.
        if (TextUtils.isEmpty(redpacket_id)) {
            return;
        }
        LoadDialog.show(this);
        HttpMethods.getInstance().getredpacketexpiredbackinfo(redpacket_id, "2",
                new Subscriber<RedpacketExpiredBackInfoResponse>() {
                    @Override
                    public void onCompleted() {
                        // In this request the loading dialog is closed from onCompleted or
                        // onError; onNext does not close it.
                        LoadDialog.dismiss(RedpckBackOrderActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadDialog.dismiss(RedpckBackOrderActivity.this);
                    }

                    @Override
                    public void onNext(RedpacketExpiredBackInfoResponse redpacketExpiredBackInfoResponse) {
                        // A non-200 code here and a null data part in setData both end in the same
                        // retry message.
                        if (redpacketExpiredBackInfoResponse.getCode() == 200) {
                            setData(redpacketExpiredBackInfoResponse.getData());
                        } else {
                            showMsg("网络开小差了，请稍后再试");
                        }
                    }
                });
    }

    private void setData(RedpacketExpiredBackInfoResponse.DataBean data) {
        if (data == null) {
            showMsg("网络开小差了，请稍后再试");
            return;
        }
        // The title line is fixed text; only the remaining fields come from the server data.
        tv_withdrawal_info.setText("秒音红包-退款");
        tv_pay_total.setText("+" + data.getRetTotalMoney());
        tv_current_state.setText(data.getRetStatus());
        tv_reason.setText(data.getRetPayType());
        // getRetTime is multiplied by the long literal 1000L (seconds to milliseconds). A value
        // like 1,600,000,000 therefore becomes 1,600,000,000,000 without int overflow before it is
        // formatted.
        tv_application_time.setText(DateUtil.ToYMDHMS_bySymbolDivide(data.getRetTime() * 1000L));
        tv_order.setText(data.getSn());
    }

    private void initView() {
        tv_withdrawal_info = findViewById(R.id.tv_withdrawal_info);
        tv_pay_total = findViewById(R.id.tv_pay_total);
        tv_current_state = findViewById(R.id.tv_current_state);
        tv_application_time = findViewById(R.id.tv_application_time);
        tv_reason = findViewById(R.id.tv_reason);
        tv_order = findViewById(R.id.tv_order);
        tv_check_original = findViewById(R.id.tv_check_original);
        // The "check original" link only closes this screen.
        tv_check_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
