/*
 * Dialog that chooses how to pay for a red packet and then starts that payment. It opens on the
 * summary page (rl_pay). Tapping the pay-type row switches to the chooser page (ll_choose), and
 * picking a method stores it in payType, updates the label and check marks, and returns to the
 * summary. While the view is created it fetches the wallet balance and disables the balance row
 * when the price is larger. On confirm it either broadcasts the choice and closes, or runs the
 * pay-password flow through InputPayPswDialog, whose Success and Fail callbacks come back here.
 */
package com.valvatro.second.secondui.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.PayPwdCodeActivity;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.MyWalletBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.broadcast.BroadcastManager;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class RedPayDialogFragment extends DialogFragment implements View.OnClickListener, InputPayPswDialog.onFinalListener {

    private Button btn_sure_pay;
    private ImageView iv_cancel, btn_back;
    private Intent intent;
    private RelativeLayout rl_alipay, rl_wx, rl_pay_type, rl_balance;
    private TextView tv_pay_type, tv_change;
    private LinearLayout rl_pay, ll_choose;
    private ImageView iv_alipay_check, iv_wx_check, iv_balance_check, iv_changeLogo;
    private String price;
    private static final String alipay = "2";// "支付宝";
    private static final String WxPay = "3";// "微信支付";
    private static final String balance = "1";// "零钱";
    /**
     * Holds one of the three constants above, and onClick compares it with equals. It starts as
     * WxPay, so confirming without opening the chooser takes the broadcast path.
     */
    private String payType = WxPay;//1 零钱 2 支付宝 3 微信
    /**
     * Wallet balance as the server's string. It stays null until onNext in requestChange receives
     * a code of 200.
     */
    private String change;
    /**
     * Set in initData and read on confirm for the isSetPayPwd flag. Clicks can only arrive after
     * onCreateView returns, so it is set by then.
     */
    private SharedPreferences sp;
    private String increment_id;

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized and tinted here because the dialog's window is in place by onStart.
        // It is made full screen with the red_pack_bg colour behind the content.
        if (getDialog() != null) {
            //设置window背景
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.red_pack_bg)));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_red_pay, container, false);
        // The required "price" argument is parsed as a double against the balance and passed on to
        // the password dialog.
        price = getArguments().getString("price");
        // initView must run before initData. The wallet response touches these views, and the
        // later setClickable(false) must come after setOnClickListener, which marks rl_balance
        // clickable.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_sure_pay = (Button) view.findViewById(R.id.btn_sure_pay);
        tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        rl_pay_type = (RelativeLayout) view.findViewById(R.id.rl_pay_type);
//第一页
        rl_pay = (LinearLayout) view.findViewById(R.id.rl_pay);
//第二页
        rl_alipay = (RelativeLayout) view.findViewById(R.id.rl_alipay);
        rl_wx = (RelativeLayout) view.findViewById(R.id.rl_wx);
        rl_balance = (RelativeLayout) view.findViewById(R.id.rl_balance);
        ll_choose = (LinearLayout) view.findViewById(R.id.ll_choose);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        iv_alipay_check = (ImageView) view.findViewById(R.id.iv_alipay_check);
        iv_wx_check = (ImageView) view.findViewById(R.id.iv_wx_check);
        iv_balance_check = (ImageView) view.findViewById(R.id.iv_balance_check);
        iv_changeLogo = (ImageView) view.findViewById(R.id.iv_changeLogo);
        tv_change = (TextView) view.findViewById(R.id.tv_change);

        btn_back.setOnClickListener(this);
        btn_sure_pay.setOnClickListener(this);
        rl_pay_type.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
        rl_balance.setOnClickListener(this);
        // The dialog always opens on the summary page.
        page1();
    }


    private void initData() {
        sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        requestChange();
    }


    private void page2() {
        ll_choose.setVisibility(View.VISIBLE);
        rl_pay.setVisibility(View.GONE);
    }

    private void page1() {
        ll_choose.setVisibility(View.GONE);
        rl_pay.setVisibility(View.VISIBLE);
    }

    /**
     * Each method picker shows only its own check mark and hides the other two, so exactly one
     * stays visible. It then returns to the summary page.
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

    /**
     * The callback is asynchronous and only updates the balance row. A failed request leaves the
     * row as the layout defined it.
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
            public void onNext(MyWalletBean bean) {
                if (bean != null) {
                    if (bean.getCode() == 200) {
                        change = bean.getData().getMoney();
                        tv_change.setText("零钱(剩余:" + MyUtils.getRMBSignal() + change + ")");
                        // Both strings are parsed as doubles. For example, price "10.00" and
                        // change "5.50" gives 10.0 > 5.5, so the row is greyed and stops taking
                        // clicks. Price "5" with change "5.50" keeps it active.
                        if (Double.parseDouble(price) > Double.parseDouble(change)) {
                            // A row that is not clickable never reaches onClick, so balance()
                            // cannot be chosen.
                            rl_balance.setClickable(false);
                            iv_changeLogo.setBackground(iv_changeLogo.getResources().getDrawable(com.valvatro.second.R.drawable.icon_change_2));
                            tv_change.setTextColor(Color.parseColor("#999999"));
                        } else {
                            rl_balance.setClickable(true);
                            iv_changeLogo.setBackground(iv_changeLogo.getResources().getDrawable(com.valvatro.second.R.drawable.icon_change_1));
                        }
                    }
                }
            }
        });
    }


    private void showSetPayPwd() {
        // Shown when paying from the balance but no pay password is recorded. The right button
        // opens PayPwdCodeActivity with type 1, and the left one just closes the alert.
        final UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(getContext(), "使用零钱支付需设置支付密码", "取消", "设置支付密码");
        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doRight() {
                intent = new Intent(getContext(), PayPwdCodeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void doLeft() {
                uiAlertViewNew.dismiss();
            }
        });
        uiAlertViewNew.show();
    }


    private void showPayPswDialog() {
        // The password dialog receives the tag "RedPay" and the price. Registering this fragment
        // as its listener routes the result to Success or Fail below. The child fragment manager
        // ties the password dialog to this dialog.
        InputPayPswDialog inputPayPwdDialog = InputPayPswDialog.newInstance("RedPay", price);
        inputPayPwdDialog.setFinalListener(this);
        inputPayPwdDialog.show(getChildFragmentManager(), "PayDialogFragment");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow returns from the chooser to the summary page without changing
            // payType.
            case R.id.btn_back:
                page1();
                break;
            case R.id.btn_sure_pay:
                // A repeated tap that isFastClick reports is ignored, so one confirm cannot fire
                // the payment twice.
                if (MyUtils.getInstance().isFastClick()) return;
                if (payType.equals(WxPay)) {
                    // WxPay is not processed here. The "send_red_packet" broadcast carries payType
                    // ("3") to whatever receiver handles it, and the dialog closes.
                    BroadcastManager.getInstance(getActivity()).sendBroadcast("send_red_packet", payType);
                    dismiss();
                } else if (payType.equals(balance)) {
                    // A missing isSetPayPwd flag counts as false, so the user is asked to set a
                    // password before the balance can be used.
                    if (!sp.getBoolean("isSetPayPwd", false)) {
                        showSetPayPwd();
                    } else {
                        showPayPswDialog();
                    }
                }
                break;
            case R.id.iv_cancel:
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

    private void showPayPwdError() {
        // Shown after a wrong password. "Retry" reopens the password dialog, and "Forgot password"
        // opens PayPwdCodeActivity with type 1. Both close this alert.
        final UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(getContext(), "支付密码错误，请重试", "忘记密码", "重试");
        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doRight() {
                showPayPswDialog();
                uiAlertViewNew.dismiss();
            }

            @Override
            public void doLeft() {
                intent = new Intent(getContext(), PayPwdCodeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                uiAlertViewNew.dismiss();
            }
        });
        uiAlertViewNew.show();
    }


    @Override
    public void Success(String psw, String price) {
        Log.e("hsl", "Success1");
        // Subscribers get event 21 with the pay type before event 34 with the entered pay
        // password, and both are posted before the dialog closes.
        EventBus.getDefault().post(new EventMsg(21, payType));
        EventBus.getDefault().post(new EventMsg(34, psw));
        dismiss();
    }

    @Override
    public void Fail() {
        showPayPwdError();
    }

}
