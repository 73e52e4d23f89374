/*
 * Shows a full-screen payment dialog for one order. The order id, price, type, points, total price
 * and shop values come from the fragment arguments. The dialog switches between a summary panel
 * (rl_pay) and a method list (ll_choose); picking a method stores it in payType and returns to the
 * summary. At creation it fetches the wallet balance and greys out the balance row when the price
 * is above it. On confirm, WxPay is broadcast under mAction, while balance asks for a pay password
 * and then sends it to one of five server calls chosen by type. Each call shows a LoadDialog,
 * closes it in onNext or onError, and navigates away on code 200.
 */
package com.valvatro.second.secondui.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyOrderPayFinishActivity;
import com.valvatro.second.secondui.agent.BuySuccessActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.MyWalletBean;
import com.valvatro.second.secondui.frag.ad.union.PosterStatusFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.shop.ShopPaySuccessFragment;
import com.valvatro.second.secondui.util.DebugLog;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ShowPayPswDialogUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class PayDialogFragment extends DialogFragment implements View.OnClickListener{
    private Button btn_sure_pay;
    /**
     * Defaults to WxPay, so confirming without opening the method list takes the broadcast path.
     */
    private String payType = WxPay;
    /**
     * Payment-method codes held in payType and compared with equals; WxPay's code is also the
     * payload of the confirm broadcast.
     */
    private static final String WxPay = "0";
    private static final String alipay = "1";
    private static final String balance = "2";
    private ImageView iv_cancel;
    private ImageView iv_alipay_check;
    private ImageView iv_wx_check;
    private ImageView iv_balance_check;
    private ImageView btn_back;
    private RelativeLayout rl_alipay;
    private RelativeLayout rl_wx;
    private RelativeLayout rl_balance;
    private RelativeLayout rl_pay_type;
    private LinearLayout ll_choose;
    private RelativeLayout rl_pay;
    private String prepayId;
    private TextView tv_pay_price;
    private String increment_id;
    private TextView tv_pay_type;
    private TextView tv_order_message;
    private TextView tv_change;
    private String change;
    private ImageView iv_changeLogo;
    private SharedPreferences sp;
    /**
     * Broadcast action used when WxPay is confirmed; it stays null unless setBrocastAction is
     * called before the confirm button is pressed.
     */
    private String mAction;
    private TextView tv_pay_status;

    public void setBrocastAction(String action) {
        mAction = action;
    }

    /**
     * onCreateView reassigns increment_id from the "Increment_id" argument, so a value set here
     * before the view is created is replaced; it persists only if set afterwards.
     */
    public void setIncrement_id(String increment_id) {
        this.increment_id = increment_id;
    }

    /**
     * The window is sized here because the dialog window exists by onStart: it is stretched to
     * MATCH_PARENT both ways and given the red_pack_bg color instead of the default dialog frame.
     */
    @Override public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(LinearLayoutCompat.LayoutParams.MATCH_PARENT,
                    LinearLayoutCompat.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(
                    new ColorDrawable(getResources().getColor(R.color.red_pack_bg)));
            }
        }
    }

    /**
     * Filled from the arguments in onCreateView. price must be a numeric string, because
     * requestChange parses it with Double.parseDouble; type must be non-null before a balance
     * payment succeeds, because the success paths call type.equals.
     */
    private String price;
    private String totalPrice;
    private String points;
    private String type;
    private int shopId;
    private int shopNum;
    private Intent intent;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // getArguments() is dereferenced without a check, so the fragment must be created with an
        // arguments Bundle.
        View view = inflater.inflate(R.layout.dialog_pay_select_type, container, false);
        Bundle bundle = getArguments();
        increment_id = bundle.getString("Increment_id");
        price = bundle.getString("price");
        type = bundle.getString("type");

        points = bundle.getString("points");

        shopId = bundle.getInt("shopId");
        shopNum = bundle.getInt("shopNum");

        totalPrice = bundle.getString("totalPrice");
        // initView runs before initData, so the views that requestChange's callback writes to are
        // already bound.
        initView(view);
        initData();
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        requestChange();
    }

    private void initView(View view) {
        btn_back = view.findViewById(R.id.btn_back);
        btn_sure_pay = view.findViewById(R.id.btn_sure_pay);
        tv_pay_price = view.findViewById(R.id.tv_pay_price);
        tv_order_message = view.findViewById(R.id.tv_order_message);
        tv_pay_type = view.findViewById(R.id.tv_pay_type);
        rl_pay_type = view.findViewById(R.id.rl_pay_type);
        rl_pay = view.findViewById(R.id.rl_pay);
        rl_alipay = view.findViewById(R.id.rl_alipay);
        rl_wx = view.findViewById(R.id.rl_wx);
        rl_balance = view.findViewById(R.id.rl_balance);
        ll_choose = view.findViewById(R.id.ll_choose);
        iv_cancel = view.findViewById(R.id.iv_cancel);
        iv_alipay_check = view.findViewById(R.id.iv_alipay_check);
        iv_wx_check = view.findViewById(R.id.iv_wx_check);
        iv_balance_check = view.findViewById(R.id.iv_balance_check);
        iv_changeLogo = view.findViewById(R.id.iv_changeLogo);
        tv_change = view.findViewById(R.id.tv_change);
        tv_pay_status = view.findViewById(R.id.tv_pay_status);
        // setOnClickListener also makes each view clickable; the balance row stays clickable until
        // requestChange's response says otherwise.
        btn_back.setOnClickListener(this);
        btn_sure_pay.setOnClickListener(this);
        rl_pay_type.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        rl_balance.setOnClickListener(this);
        // Shows the price as the currency sign from MyUtils, a space, then the raw price string.
        tv_pay_price.setText(MyUtils.getRMBSignal() + " " + price);
        tv_order_message.setText(increment_id + "");
        // Opens on the summary panel with the method list hidden.
        page1();
    }

    /**
     * Reads the wallet balance asynchronously. Only a non-null response with code 200 changes the
     * UI; onError and other codes leave the balance row as initialized.
     */
    private void requestChange() {
        HttpMethods.getInstance().getMyWallet(new Subscriber<MyWalletBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(MyWalletBean myWalletBean) {
                if (myWalletBean != null && myWalletBean.getCode() == 200){
                    change = myWalletBean.getData().getMoney();
                    tv_change.setText("零钱(剩余:"+MyUtils.getRMBSignal()+change+")");
                    // A balance equal to the price still allows paying. For example, price "50"
                    // and change "30.5" make 50.0 > 30.5, so the row becomes unclickable, grey and
                    // shows tv_pay_status. With price "20" the else branch re-enables it.
                    if (Double.parseDouble(price)>Double.parseDouble(change)){
                        rl_balance.setClickable(false);
                        iv_changeLogo.setBackground(iv_changeLogo.getResources().getDrawable(R.drawable.icon_change_2));
                        tv_change.setTextColor(Color.parseColor("#999999"));
                        tv_pay_status.setVisibility(View.VISIBLE);
                    }else{
                        rl_balance.setClickable(true);
                        iv_changeLogo.setBackground(iv_changeLogo.getResources().getDrawable(R.drawable.icon_change_1));
                        tv_change.setTextColor(Color.parseColor("#000000"));
                        tv_pay_status.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * Shows the method list and hides the summary; page1 does the reverse.
     */
    private void page2() {
        ll_choose.setVisibility(View.VISIBLE);
        rl_pay.setVisibility(View.GONE);

    }

    private void page1() {
        ll_choose.setVisibility(View.GONE);
        rl_pay.setVisibility(View.VISIBLE);

    }

    /**
     * wxPay, alipay and balance each return to the summary, record the code in payType, set the
     * label and show only the matching check mark.
     */
    private void wxPay() {
        page1();
        payType = WxPay;
        tv_pay_type.setText("微信");
        iv_wx_check.setVisibility(View.VISIBLE);
        iv_balance_check.setVisibility(View.GONE);
        iv_alipay_check.setVisibility(View.GONE);

    }

    private void alipay() {
        page1();
        payType = alipay;
        tv_pay_type.setText("支付宝");

        iv_wx_check.setVisibility(View.GONE);
        iv_balance_check.setVisibility(View.GONE);
        iv_alipay_check.setVisibility(View.VISIBLE);
    }
    private void balance() {
        page1();
        payType = balance;
        tv_pay_type.setText("零钱");

        iv_wx_check.setVisibility(View.GONE);
        iv_alipay_check.setVisibility(View.GONE);
        iv_balance_check.setVisibility(View.VISIBLE);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                page1();
                break;
            case R.id.btn_sure_pay:
                // 支付
                if (MyUtils.getInstance().isFastClick())return;
                if (payType.equals(WxPay)){
                    // Hands WxPay to whatever receiver is registered for mAction, sending payType
                    // as the payload, then closes the dialog without calling the server here.
                    BroadcastManager.getInstance(getActivity()).sendBroadcast(mAction,payType);
                    dismiss();
                }else if(payType.equals(balance)) {
                    // Opens the pay-password dialog through the shared ShowPayPswDialogUtils
                    // instance, passing the price. The listener below receives the entered
                    // password and a total amount on success.
                    ShowPayPswDialogUtils utils = ShowPayPswDialogUtils.getInstance();
                    utils.showPayPswDialog(getContext(), getChildFragmentManager(), "Pay", price);
                    utils.setFinalListener(new ShowPayPswDialogUtils.OnFinalListener() {
                        @Override
                        public void Success(String paypassword, String total_money) {
                            DebugLog.e("type:__"+type+"------------");
                            // Dispatches on the type argument: four fixed type strings each pick a
                            // dedicated call, and any other type uses the generic requestBalance
                            // with increment_id.
                            if (type.equals("wx_pay_verify_order")) {
                                pay(paypassword);
                            } else if (type.equals("wx_pay_agent_order")) {
                                payAgent(paypassword);
                            } else if (type.equals("wx_pay_poster_position_order")) {
                                payPosterPosition(paypassword);
                            } else if (type.equals("wx_pay_poster_order")) {
                                payPosterOrder(paypassword, total_money);
                            }else {
                                requestBalance(paypassword,total_money);
                            }
                        }
                    });
                }
                break;
            case R.id.iv_cancel:
                // For a ConfirmOrderActivity order with shopNum 1, the cancel event carries
                // "id,price". For example, increment_id "A1" and price "9.9" post EventMsg(12,
                // "A1,9.9"). Every other case posts EventMsg(12) with no payload.
                if(!TextUtils.isEmpty(type) && type.equals("ConfirmOrderActivity") && shopNum == 1){
                    String numPrice = increment_id+","+price;
                    EventBus.getDefault().post(new EventMsg(12,numPrice));
                }else{
                    EventBus.getDefault().post(new EventMsg(12));
                }
                dismiss();
                break;
            case R.id.rl_alipay:
                alipay();
                break;
            case R.id.rl_balance:
                balance();
                break;
            case R.id.rl_pay_type:
                page2();
                break;
            case R.id.rl_wx:
                wxPay();
                break;
        }
    }

    /**
     * Pays the order identified by increment_id from the balance. A non-200 code only shows the
     * server message and leaves this dialog open, so the user can retry.
     */
    private void requestBalance(String paypassword, String total_money) {
        LoadDialog.show(getContext());
        HttpMethods.getInstance().balance(paypassword, increment_id, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "支付失败");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LoadDialog.dismiss(getContext());
                if (baseResponse.getCode() == 200){
                    ToastHelper.showToast("余额支付成功",getContext());
                    // Only the types "order" and "ConfirmOrderActivity" post a follow-up event (17
                    // and 18); every successful balance payment here then opens the finish screen
                    // and closes the dialog.
                    if (type.equals("order")){
                        EventBus.getDefault().post(new EventMsg(17));
                    }else if(type.equals("ConfirmOrderActivity")){
                        EventBus.getDefault().post(new EventMsg(18));
                    }
                    openOrderFinishActivity();
                    dismiss();
                }else{
                    ToastHelper.showToast(baseResponse.getMessage(), getContext());
                }
            }
        });
    }



    /**
     * Opens the order-finished screen, passing the shop id, the shop count and an intoType of
     * "balancePay".
     */
    private void openOrderFinishActivity() {
        Intent intent = new Intent(getActivity(), MyOrderPayFinishActivity.class);
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopNum", shopNum);
        intent.putExtra("intoType", "balancePay");
        startActivity(intent);
    }

    private void payPoster(String paypassword, String total_money) {
    }

    /**
     * Pays for a poster order with pay_type 1, using the total from the password dialog as
     * total_money and the totalPrice argument as original_amount. ArrayMap grows past its initial
     * capacity of 4 to hold the six entries.
     */
    private void payPosterOrder(String paypassword, String total_money) {
        LoadDialog.show(getContext());
        ArrayMap<String,Object> map = new ArrayMap<>(4);
        map.put("total_money",total_money);
        map.put("pay_type",1);
        map.put("ad_id",increment_id);
        map.put("original_amount",totalPrice);
        map.put("points",points);
        map.put("paypassword",paypassword);

        HttpMethods.getInstance().payPosterOrder(map, new Subscriber<WXStartPayResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                // The error text shown is the exception's toString, not a fixed message.
                NToast.shortToast(getContext(),e.toString());
            }

            @Override
            public void onNext(WXStartPayResponse response) {
                LoadDialog.dismiss(getContext());
                if (response.getCode() == 200) {

                    // On success it reports the ad id to PosterStatusFragment, finishes the host
                    // activity if it is still attached, and closes the dialog.
                    PosterStatusFragment.submit(PayDialogFragment.this, increment_id);
                    FragmentActivity activity = getActivity();
                    if(activity!=null) {
                        activity.finish();
                    }
                    dismiss();
                } else {
                    NToast.shortToast(getContext(), response.getMessage());
                }
            }
        });
    }

    /**
     * Pays for a poster position at full price. price fills both total_money and original_amount,
     * and points is fixed at 0.
     */
    private void payPosterPosition(String paypassword) {
        LoadDialog.show(getContext());
        Map<String, Object> map = new ArrayMap<>();
        map.put("total_money", price);
        map.put("pay_type", 1);
        map.put("ad_id", increment_id);
        map.put("original_amount", price);
        map.put("points", 0);
        map.put("paypassword", paypassword);

        HttpMethods.getInstance().payPosterPosition(map, new Subscriber<WXStartPayResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(),e.toString());
            }

            @Override
            public void onNext(WXStartPayResponse response) {
                LoadDialog.dismiss(getContext());
                if (response.getCode() == 200) {
                    // On success it notifies PosterStatusFragment, closes the dialog, then
                    // finishes the host activity if one is attached.
                    PosterStatusFragment.buy(PayDialogFragment.this);
                    dismiss();
                    FragmentActivity activity = getActivity();
                    if(activity!=null) {
                        activity.finish();
                    }
                } else {
                    NToast.shortToast(getContext(), response.getMessage());
                }
            }
        });
    }

    /**
     * Calls the two-argument balanceAgent with the points argument and the password. increment_id
     * and price are not sent on this path.
     */
    private void pay(String paypassword) {
        LoadDialog.show(getContext());
        HttpMethods.getInstance().balanceAgent(points, paypassword, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "支付失败");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LoadDialog.dismiss(getContext());
                if (baseResponse.getCode() == 200){
                    ToastHelper.showToast("余额支付成功",getContext());
                    // On success it pushes ShopPaySuccessFragment through ToolbarContentActivity
                    // with an empty Bundle, then closes the dialog and finishes the host activity.
                    ToolbarContentActivity.push(PayDialogFragment.this,"我要开店", ShopPaySuccessFragment.class.getName(),new Bundle());
                    dismiss();
                    getActivity().finish();
                }else{
                    ToastHelper.showToast(baseResponse.getMessage(), getContext());
                }
            }
        });
    }

    /**
     * Calls the three-argument balanceAgent with the password, order id and price.
     */
    private void payAgent(String paypassword) {
        LoadDialog.show(getContext());
        HttpMethods.getInstance().balanceAgent(paypassword,increment_id,price, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "支付失败");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LoadDialog.dismiss(getContext());
                if (baseResponse.getCode() == 200){
                    ToastHelper.showToast("余额支付成功",getContext());
                    // On success it starts BuySuccessActivity, then sets RESULT_OK on the host
                    // activity and finishes it, so the activity that opened the host can see the
                    // purchase.
                    Intent intent = new Intent(getContext(), BuySuccessActivity.class);
                    startActivity(intent);
                    FragmentActivity activity = getActivity();
                    if(activity!=null) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                }else{
                    ToastHelper.showToast(baseResponse.getMessage(), getContext());
                }
            }
        });
    }

}
