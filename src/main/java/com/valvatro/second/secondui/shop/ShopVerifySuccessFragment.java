/*
 * Lets the user pay the shop quality deposit after verification, with an option to cover part of
 * it with points. Each resume asks the server whether the deposit is already paid and, if so,
 * jumps to the pay-success page. While the view is built, the points rule request is chained to
 * the balance request to work out a possible deduction. The pay button opens PayDialogFragment,
 * which broadcasts PAY_ORDER back to this fragment. That starts a unified order, then a WeChat
 * PayReq; a "wx_pay_verify_order" broadcast carrying the matching prepay id finishes the flow.
 */
package com.valvatro.second.secondui.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.agent.AgentConstants;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.wallet.GoldBalanceBean;
import com.valvatro.second.secondui.bean.wallet.PointsRuleBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.PointsRuleAlertView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.widget.switchbutton.SwitchButton;
import com.valvatro.second.wxapi.Constant1;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import rx.Subscriber;

/**
 * Shop verify success
 */
public class ShopVerifySuccessFragment extends ChenjieFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Button btnPay;
    /**
     * Broadcast action handed to the pay dialog; the receiver registered in onCreate starts the
     * unified order when it fires.
     */
    public static final String PAY_ORDER = "PAY_VERIFY";
    /**
     * Prepay id of the latest order sent to WeChat; the result broadcast is accepted only when its
     * id equals this one.
     */
    private String prepayId;
    private String payType;

    /**
     * Rule values from requestRuleData; pointScale is the percentage of the price that points may
     * cover, and both stay 0 if the rule never loads.
     */
    private float minMoney;
    private int pointScale;

    private RelativeLayout rl_points_pay_tips;
    private TextView tvPoints;
    private SwitchButton mSb;
    /**
     * points is the deduction on offer; points_sure is what is actually sent with the order, "0"
     * unless the switch is on.
     */
    private String points = "0";
    private String points_sure = "0";
    /**
     * Full deposit as a decimal string, parsed with Float.valueOf and Double.valueOf wherever
     * amounts are computed or shown.
     */
    private String price = "1000.00";
    /**
     * money_discount is the deducted amount, money_after the price minus it, money_sure the amount
     * shown on the button and passed to the dialog.
     */
    private String money_discount,money_after,money_sure;

    /**
     * Two fixed decimals with an optional integer part, so 0.5 formats as ".50" and 900 as
     * "900.00".
     */
    private DecimalFormat format;

    private AppCompatCheckBox cb;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_verify_success;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a non-empty "String" extra starts the order; any empty broadcast is ignored.
        BroadcastManager.getInstance(getContext())
                .addAction(PAY_ORDER, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        payType = intent.getStringExtra("String");
                        if (!TextUtils.isEmpty(payType)) {
                            startWXPay();

                        }
                    }
                });
        // The pay-success page opens only when both ids are present and equal. Anything else,
        // including a result from another order, shows an error toast and leaves this screen open.
        BroadcastManager.getInstance(getContext()).addAction("wx_pay_verify_order",
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String wxPrepayId = intent.getStringExtra("String");
                        if (!TextUtils.isEmpty(wxPrepayId) &&
                                !TextUtils.isEmpty(prepayId) &&
                                prepayId.equals(wxPrepayId)) {
                            Bundle bundle = new Bundle();
                            ToolbarContentActivity.push(ShopVerifySuccessFragment.this, "我要开店",
                                    ShopPaySuccessFragment.class.getName(), bundle);
                            finish();

                        } else {
                            ToastHelper.showToast("支付出现问题", getContext());
                        }

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkShopStatus();

    }

    /***
     * 跳转到店的支付状态页面
     */
    private void checkShopStatus() {
        LoadDialog.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).checkShopStatus();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    BaseResponse response = (BaseResponse) result;
                    // Any other code only closes the loading dialog and leaves the user on this
                    // screen to pay.
                    if (response.getCode() == 2019) {  //已经支付保证金
                        Bundle bundle = new Bundle();
                        bundle.putString("content", "保证金已缴纳");
                        ToolbarContentActivity.push(ShopVerifySuccessFragment.this, "我要开店",
                                ShopPaySuccessFragment.class.getName(), bundle);
                        finish();

                    }
                } else {
                    // A null result is routed to onFailure, so the user gets the same toast and
                    // the dialog is closed.
                    onFailure(requestCode, 0, null);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(),"获取用户店铺的状态失败");
                LoadDialog.dismiss(getContext());
            }
        });
    }

    /**
     * The dialog shown here is closed in onError, in onNext on a non-200 code, or by
     * startRealWXPay; onCompleted leaves it alone.
     */
    protected void startWXPay () {   //发起微信支付的统一下单的网络请求
        LoadDialog.show(getContext());

        // points_sure is sent so the server can apply the same points deduction the button shows.
        HttpMethods.getInstance().startWXPay1(points_sure, new Subscriber<WXStartPayResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), e.toString());
            }

            @Override
            public void onNext(WXStartPayResponse response) {    //统一下单成功,获取到预生成的订单号
                DebugLog.e("onNext:-------------cart");
                if (response.getCode() == 200) {
                    startRealWXPay(response.getData());
                } else {
                    NToast.shortToast(getContext(), response.getMessage());
                    LoadDialog.dismiss(getContext());
                }
            }
        });
    }

    /**
     * The "type" value matches the receiver action and the PayReq extData, which tie the WeChat
     * result back to this screen.
     */
    protected void startPay() {    //跳转到支付框fragment
        PayDialogFragment payDialogFragment = new PayDialogFragment();
        payDialogFragment.setBrocastAction(PAY_ORDER);

        Bundle args = new Bundle();
        args.putString("Increment_id", "");
        args.putString("price", money_sure);
        args.putString("points",points_sure);
        args.putString("type", "wx_pay_verify_order");

        payDialogFragment.setArguments(args);

        payDialogFragment.show(getChildFragmentManager(), "payDialogFragment");
    }

    private void startRealWXPay (WXStartPayResponse.DataBean data) {
        // Stored before sending the request so the result broadcast can be matched against it.
        prepayId = data.getPrepayid();
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(SecondApplication
                .getInstance().getApplicationContext(), Constant1.WEIXIN_APP_ID, true);

        PayReq request = new PayReq();  // parse response to PayReq
        request.appId = Constant1.WEIXIN_APP_ID;
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        request.extData = "wx_pay_verify_order";
        request.sign = data.getSign();

        // The return value of sendReq is ignored; the outcome arrives later through the
        // "wx_pay_verify_order" broadcast.
        msgApi.sendReq(request);
        LoadDialog.dismiss(getContext());
    }

    @Override
    protected void initView(View view) {

        AppCompatTextView message1 = (AppCompatTextView) find(view, R.id.tv_verify_success_message1);
        AppCompatTextView message2 = (AppCompatTextView) find(view, R.id.tv_verify_success_message2);
        tvPoints = (TextView) find(view,R.id.tv_points);
        btnPay = (Button) find(view,R.id.btn_pay);
        mSb = (SwitchButton) find(view,R.id.sb_points);
        ImageView ivTips = ((ImageView)find(view, R.id.iv_tips));
        ivTips.setOnClickListener(this);

        message1.setText(getMessage1());
        message2.setText(getMessage2());

        // Looks up the same view as btnPay; the label starts at the full price until the points
        // switch changes it.
        Button btnToPay = (Button) find(view, R.id.btn_pay);
        btnToPay.setOnClickListener(this);
        btnToPay.setText(String.format(Locale.getDefault(), "去交保证金(￥%.2f)", Float.valueOf(price)));

        cb = (AppCompatCheckBox)find(view,R.id.cb_person_info_accept);
        rl_points_pay_tips = (RelativeLayout)find(view,R.id.rl_points_pay_tips);

        mSb.setOnCheckedChangeListener(this);

        format = new DecimalFormat("#.00");

        // Paying before any points are applied uses the full price.
        money_sure = price;
        // The rule loads first and then the balance, because the deduction needs pointScale.
        requestRuleData();

    }

    /**
     * Both outcomes go on to requestPointsData, so the balance still loads when the rule fails,
     * with pointScale left as before (0 at first).
     */
    private void requestRuleData(){
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).getPointRule(AgentConstants.getPoints(6));
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                PointsRuleBean rule = (PointsRuleBean) result;
                if(rule.getCode()==200) {
                    minMoney = rule.getResult().getMoney();
                    pointScale = rule.getResult().getPoints();
                }else {
                    NToast.shortToast(getContext(), "获取积分抵扣规则数据失败");
                }
                requestPointsData();
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(), "获取积分抵扣规则数据失败");
                requestPointsData();
            }
        });
    }

    private void requestPointsData(){
        HttpMethods.getInstance().goldBalance( new Subscriber<GoldBalanceBean>() {
            @Override
            public void onCompleted() {
                // The balance request is the last step of the chain, so its callbacks close the
                // loading dialog.
                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onNext(GoldBalanceBean httpResult) {
                if (httpResult != null) {
                    if(httpResult.getCode()==200) {
                        GoldBalanceBean.DataBean data = httpResult.getData();
                        String myPoints = data.getScore();   //my Points
                        // Largest amount points may cover, rounded down to cents. With price
                        // 1000.00 and pointScale 10 this is 1000 × 10 / 100 = 100.00.
                        double needMoney = BigDecimal.valueOf(Double.valueOf(price)).multiply(BigDecimal.valueOf(pointScale))
                                .divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_DOWN).doubleValue();
                        // If jfNum is above needMoney, only needMoney is offered. With jf_rate
                        // 0.01 that is 100 / 0.01 = 10000.00 points, and money_after = "900.00".
                        if (httpResult.getData().getJfNum() > needMoney) {
                            points = BigDecimal.valueOf(needMoney).divide(BigDecimal.valueOf(data.getJf_rate()), 2, BigDecimal.ROUND_DOWN).toString();
                            money_discount = String.valueOf(needMoney);
                            money_after = format.format(BigDecimal.valueOf(Double.valueOf(price)).subtract(BigDecimal.valueOf(needMoney)));
                            tvPoints.setText(String.format("积分共%s，可用%s，抵扣%s%s", myPoints, points, MyUtils.getRMBSignal(), format.format(needMoney)));
                        } else {       //我的积分小于等于抵扣的最大积分，抵扣我的全部积分
                            points = myPoints;
                            double money = new BigDecimal(myPoints).multiply(BigDecimal.valueOf(data.getJf_rate())).doubleValue();
                            money_discount = String.valueOf(money);

                            money_after = (BigDecimal.valueOf(Double.valueOf(price)).subtract(BigDecimal.valueOf(money))).toString();
                            tvPoints.setText(String.format("积分共%s，可用%s，抵扣%s%s", myPoints, points, MyUtils.getRMBSignal(), format.format(money)));
                        }
                        // The switch can be turned on only when jfNum is positive; otherwise the
                        // points row is hidden. A null or non-200 response changes nothing.
                        if (data.getJfNum() > 0) {
                            rl_points_pay_tips.setVisibility(View.VISIBLE);
                            mSb.setEnabled(true);
                        } else {
                            rl_points_pay_tips.setVisibility(View.GONE);
                            mSb.setEnabled(false);
                        }
                    }
                }
            }
        });
    }

    private SpannableString getMessage1() {
        int color = Color.parseColor("#FA5151");
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        SpannableString builder = new SpannableString("为保证您店铺的商品质量，您需要向“秒音”商城提交1000元的质量保证金，" +
                "店铺群和店铺才可正常使用。");
        // Offsets count characters of the literal above, so editing the text shifts which
        // characters are coloured.
        builder.setSpan(span, 24, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private SpannableString getMessage2() {
        int color = Color.parseColor("#FA5151");
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        SpannableString builder = new SpannableString("1.秒音平台认证后，群组和店铺会加上“认证”标志\n" +
                "2.认证的店铺会优先推荐到群组广场\n" +
                "3.保证金金额：1000元\n" +
                "4.店铺半年内不得注销\n" +
                "5.店铺质量保证金会在店铺注销后一个星期内到款");
        // As in getMessage1, the span range must be updated whenever the text is edited.
        builder.setSpan(span, 45, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pay) {
            // The policy checkbox must be ticked before the pay dialog can open.
            if (!cb.isChecked()) {
                NToast.shortToast(getContext(), "请阅读秒音店铺质量认证政策");
                return;
            }

            startPay();
        } else if (v.getId() == R.id.iv_tips) {
            // Shows whatever rule values are loaded, which are 0 until requestRuleData succeeds.
            new PointsRuleAlertView(getContext(), minMoney, pointScale).show();
        }
    }

    @Override
    public void onDestroy() {
        // Removes both receivers registered in onCreate so they stop firing after the fragment is
        // gone.
        BroadcastManager.getInstance(getContext()).destroy(PAY_ORDER);
        BroadcastManager.getInstance(getContext()).destroy("wx_pay_verify_order");
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // On, it applies the computed offer; off, it restores the full price and sends no points.
        // Either way the label is rebuilt from money_sure, e.g. "900.00" shows as ￥900.00.
        if(buttonView.getId()==R.id.sb_points){
            if(isChecked){
                points_sure = points;
                money_sure = money_after;
            }else{
                points_sure = "0";
                money_sure = price;
            }
            btnPay.setText(String.format(Locale.getDefault(), "去交保证金(￥%.2f)", Float.valueOf(money_sure)));
        }
    }


}
