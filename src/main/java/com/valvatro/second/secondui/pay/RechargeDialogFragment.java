/*
 * Shows a full-screen dialog for choosing how to pay for a recharge amount. The amount is passed
 * in through newInstance and read back in onCreateView. Tapping a method row stores its code in
 * payType and moves the check mark. Confirming broadcasts payType under the fixed action
 * "pay_recharge" and closes the dialog; the back button closes it without broadcasting.
 */
package com.valvatro.second.secondui.pay;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valvatro.second.R;
import com.valvatro.second.server.broadcast.BroadcastManager;

public class RechargeDialogFragment extends DialogFragment implements View.OnClickListener{

    private static final String WxPay = "0";
    private static final String alipay = "1";

    private ImageView iv_alipay_check;
    private ImageView iv_wx_check;
    private String prepayId;
    private double price;
    /**
     * Starts as WxPay, so confirming without choosing a method broadcasts that code.
     */
    private String payType = WxPay;

    /**
     * Sized in onStart, once the dialog window exists, to fill the screen on the red_pack_bg
     * color.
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
     * Stores the amount under "money", the key onCreateView reads; creating the fragment any other
     * way leaves getArguments() null, and onCreateView would then fail.
     */
    public static RechargeDialogFragment newInstance(double price) {
        RechargeDialogFragment fragment = new RechargeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("money", price);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recharge, container, false);
        Bundle bundle = getArguments();
        price = bundle.getDouble("money");
        initView(view);
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void initView(View view) {
        ImageView btn_back = view.findViewById(R.id.btn_back);
        Button btn_sure_pay = view.findViewById(R.id.btn_sure_pay);
        RelativeLayout rl_alipay = view.findViewById(R.id.rl_alipay);
        RelativeLayout rl_wx = view.findViewById(R.id.rl_wx);
        iv_alipay_check = view.findViewById(R.id.iv_alipay_check);
        iv_wx_check = view.findViewById(R.id.iv_wx_check);
        btn_back.setOnClickListener(this);
        btn_sure_pay.setOnClickListener(this);
        rl_alipay.setOnClickListener(this);
        rl_wx.setOnClickListener(this);
    }

    /**
     * wxPay and alipay switch payType and show only the chosen row's check mark; they do not send
     * anything.
     */
    private void wxPay() {
        payType = WxPay;
        iv_wx_check.setVisibility(View.VISIBLE);
        iv_alipay_check.setVisibility(View.GONE);
    }

    private void alipay() {
        payType = alipay;
        iv_wx_check.setVisibility(View.GONE);
        iv_alipay_check.setVisibility(View.VISIBLE);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                dismiss();
                break;
            case R.id.btn_sure_pay:
                // The payload is only the method code; any component that registered for
                // "pay_recharge" decides what happens next.
                BroadcastManager.getInstance(getActivity()).sendBroadcast("pay_recharge",payType);
                dismiss();
                break;
            case R.id.rl_alipay:
                alipay();
                break;
            case R.id.rl_wx:
                wxPay();
                break;
        }
    }
}
