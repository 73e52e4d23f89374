/*
 * Shows the detail page for one wallet bill entry, looked up by the "id" extra. initData reads the
 * "type" extra, hides or relabels rows for that type, and then starts one of two requests: cases 5
 * and 6 load red-packet refund info, and every other value loads a withdrawal record. Each request
 * shows the loading dialog and closes it when its subscriber completes or errors. A successful
 * onNext passes the payload to the matching setData overload, which writes into the views bound by
 * initView, so initView must run before initData.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.RedpacketExpiredBackInfoResponse;
import com.valvatro.second.secondui.bean.wallet.DataBean;
import com.valvatro.second.secondui.bean.wallet.WithdrawalDetailsBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.redpck.RedPacketRobDetailActivity;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.view.DrawableTextView;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import rx.Subscriber;

/**
 * 描述:提现详情界面
 */
public class WithdrawalDetailsActivity extends BaseActivity {
    private TextView tv_withdrawal_info;
    private DrawableTextView tv_refund;
    private TextView tv_pay_total;
    private TextView tv_current_state;
    private TextView tv_cash_withdrawal_amount;
    private TextView tv_service_amount;
    private TextView tv_application_time;
    private TextView tv_end_time;
    private TextView tv_cash_withdrawal_bank;
    private TextView tv_cash_withdrawal_order;
    private LinearLayout ll_refund;
    private LinearLayout ll_resaon;
    private TextView tv_reason;
    private LinearLayout ll_end_time;
    private LinearLayout ll_start_time;
    private LinearLayout ll_channel;
    private LinearLayout ll_order;
    private LinearLayout ll_price;
    private LinearLayout ll_serve_price;
    /**
     * Record key from the "id" extra; it is the request parameter for both lookups and is
     * forwarded to the red-packet and refund screens.
     */
    private String id;
    private TextView tv_start_tag;
    private TextView tv_reason_tag;
    private TextView tv_channel_tag;
    private TextView tv_order_tag;
    /**
     * Read with a default of -1, which falls to the default branch of initData.
     */
    private int type;  //从那个界面传过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_details);
        setTitle("账单详情");
        // Order matters: initData and the request callbacks write into the view fields bound here,
        // which are null until initView runs.
        initView();
        initData();
    }

    private void initView() {
        tv_withdrawal_info = (TextView) findViewById(R.id.tv_withdrawal_info);
        tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);
        tv_refund = (DrawableTextView) findViewById(R.id.tv_refund);
        ll_refund = (LinearLayout) findViewById(R.id.ll_refund);
        tv_current_state = (TextView) findViewById(R.id.tv_current_state);
        tv_cash_withdrawal_amount = (TextView) findViewById(R.id.tv_cash_withdrawal_amount);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_service_amount = (TextView) findViewById(R.id.tv_service_amount);
        ll_serve_price = (LinearLayout) findViewById(R.id.ll_serve_price);
        tv_application_time = (TextView) findViewById(R.id.tv_application_time);
        ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
        tv_cash_withdrawal_bank = (TextView) findViewById(R.id.tv_cash_withdrawal_bank);
        ll_channel = (LinearLayout) findViewById(R.id.ll_channel);
        tv_cash_withdrawal_order = (TextView) findViewById(R.id.tv_cash_withdrawal_order);
        ll_order = (LinearLayout) findViewById(R.id.ll_order);
        ll_resaon = (LinearLayout) findViewById(R.id.ll_reason);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_start_tag = (TextView) findViewById(R.id.tv_start_tag);
        tv_reason_tag = (TextView) findViewById(R.id.tv_reason_tag);
        tv_channel_tag = (TextView) findViewById(R.id.tv_channel_tag);
        tv_order_tag = (TextView) findViewById(R.id.tv_order_tag);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", -1);
        // Rows are hidden before the request starts. The default branch and case 1 hide the same
        // rows: reason, refund and end time. Case 2 keeps end time, case 3 keeps reason and
        // refund, and case 4 keeps only refund.
        switch (type){
            case 1:
                ll_resaon.setVisibility(View.GONE);
                ll_refund.setVisibility(View.GONE);
                ll_end_time.setVisibility(View.GONE);
                getWithdrawalDetailsData();
                break;
            case 2:
                ll_resaon.setVisibility(View.GONE);
                ll_refund.setVisibility(View.GONE);
                getWithdrawalDetailsData();
                break;
            case 3:
                ll_end_time.setVisibility(View.GONE);
                getWithdrawalDetailsData();
                break;
            case 4:
                ll_resaon.setVisibility(View.GONE);
                ll_end_time.setVisibility(View.GONE);
                getWithdrawalDetailsData();
                break;
            // Red-packet mode hides the amount, service-fee and end-time rows and renames the
            // remaining labels. The reason row becomes a tappable "查看" link instead of text.
            case 5:
            case 6:
                ll_price.setVisibility(View.GONE);
                ll_serve_price.setVisibility(View.GONE);
                ll_end_time.setVisibility(View.GONE);
                tv_start_tag.setText("支付时间");
                tv_reason_tag.setText("红包详情");
                tv_channel_tag.setText("支付方式");
                tv_order_tag.setText("交易单号");
                tv_reason.setText("查看");
                tv_reason.setTextColor(Color.parseColor("#8000A6FF"));
                tv_reason.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WithdrawalDetailsActivity.this, RedPacketRobDetailActivity.class);//查看红包详情
                        // The same id is passed on under the key "im_red_pck_id".
                        intent.putExtra("im_red_pck_id", id);
                        startActivity(intent);
                    }
                });
                tv_refund.setOnClickListener(new View.OnClickListener() {//查看退款单
                    @Override
                    public void onClick(View v) {
                        // With a null or empty id the refund order screen would have nothing to
                        // load, so the tap is ignored.
                        if (TextUtils.isEmpty(id)) {
                            return;
                        }
                        Intent intent = new Intent(WithdrawalDetailsActivity.this, RedpckBackOrderActivity.class);
                        intent.putExtra("redpacket_id",id);
                        startActivity(intent);
                    }
                });
                getRedPckDetail();
                break;
            default:
                ll_resaon.setVisibility(View.GONE);
                ll_refund.setVisibility(View.GONE);
                ll_end_time.setVisibility(View.GONE);
                getWithdrawalDetailsData();
                break;
        }
    }

    /**
     * Requests red-packet refund info for id, with the second argument "1" passed as is. A non-200
     * code shows the try-again message through showMsg, and an error only closes the dialog.
     */
    private void getRedPckDetail() {
        LoadDialog.show(this);
        HttpMethods.getInstance().getredpacketexpiredbackinfo(id, "1", new Subscriber<RedpacketExpiredBackInfoResponse>() {
            @Override
            public void onCompleted() {
                // In RxJava, onCompleted and onError are alternative terminal callbacks, so
                // dismissing in both closes the dialog however the request ends.
                LoadDialog.dismiss(WithdrawalDetailsActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(WithdrawalDetailsActivity.this);
            }

            @Override
            public void onNext(RedpacketExpiredBackInfoResponse redpacketExpiredBackInfoResponse) {
                if (redpacketExpiredBackInfoResponse.getCode() == 200) {
                    setData(redpacketExpiredBackInfoResponse.getData());
                } else {
                    showMsg("网络开小差了，请稍后再试");
                }
            }
        });
    }

    /**
     * A null payload gets the same message as a non-200 code. This overload writes only the rows
     * that cases 5 and 6 leave visible; the amount, service-fee and end-time views are not
     * touched.
     */
    private void setData(RedpacketExpiredBackInfoResponse.DataBean data) {
        if(data == null){
            showMsg("网络开小差了，请稍后再试");
            return;
        }
        tv_withdrawal_info.setText("秒音红包");
        tv_pay_total.setText(data.getRetTotalMoney());
        // For a total of "12.00" this gives "已退款", then the RMB sign, then "12.00".
        tv_refund.setText(String.format("已退款%s%s", MyUtils.getRMBSignal(), data.getRetTotalMoney()));
        tv_current_state.setText(data.getRetStatus());
        // retTime is scaled by 1000 before formatting. The L suffix keeps the product in long, so
        // 1,600,000,000 becomes 1,600,000,000,000 instead of wrapping as int arithmetic would.
        tv_application_time.setText(DateUtil.ToYMDHMS_bySymbolDivide(data.getRetTime() * 1000L));
        tv_cash_withdrawal_bank.setText(data.getRetPayType());
        tv_cash_withdrawal_order.setText(data.getSn());
    }

    /**
     * A response is used only when its code is 200 and its data is non-null; anything else is
     * dropped without a message.
     */
    private void getWithdrawalDetailsData() {
        LoadDialog.show(this);
        HttpMethods.getInstance().getWithdrawalDetails(id, new Subscriber<WithdrawalDetailsBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(WithdrawalDetailsActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(WithdrawalDetailsActivity .this);
            }

            @Override
            public void onNext(WithdrawalDetailsBean withdrawalDetailsBean) {
                if (withdrawalDetailsBean.getCode() == 200 && withdrawalDetailsBean.getData() != null) {
                    setData(withdrawalDetailsBean.getData());
                }
            }
        });
    }

    /**
     * For card name "ABC" and short number "1234", the header reads "零钱提现-到ABC(1234)". The reason
     * and end-time rows are set here from the response, overriding what initData chose for the
     * type. The refund row keeps whatever initData gave it.
     */
    private void setData(DataBean data) {
        tv_withdrawal_info.setText("零钱提现-到"+data.getCard_name() + "(" + data.getShort_card_num() + ")");
        tv_pay_total.setText(data.getWithdraw_pay_money());
        tv_current_state.setText(data.getStatus());
        tv_cash_withdrawal_amount.setText(data.getWithdraw_money());
        tv_service_amount.setText(data.getWithdraw_cash());
        tv_application_time.setText(data.getWithdraw_at());
        if (TextUtils.isEmpty(data.getReject_reason())) {
            ll_resaon.setVisibility(View.GONE);
        } else {
            ll_resaon.setVisibility(View.VISIBLE);
            tv_reason.setText(data.getReject_reason());
        }
        // The end-time row shows only when complete_at holds text; null or "" hides it.
        if (data.getComplete_at() != null && !TextUtils.isEmpty(data.getComplete_at())) {
            ll_end_time.setVisibility(View.VISIBLE);
            tv_end_time.setText(data.getComplete_at());
        } else {
            ll_end_time.setVisibility(View.GONE);
        }
        tv_cash_withdrawal_bank.setText(data.getCard_name());
        tv_cash_withdrawal_order.setText(data.getReq_no());
    }

}
