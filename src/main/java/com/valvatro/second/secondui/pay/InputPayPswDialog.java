/*
 * Shows a dialog that asks for a payment password, displays what is being paid, and checks the
 * entered password with the server. Each newInstance overload stores its values in the fragment
 * arguments, and initData reads them to pick the title and amount text. The transfer flag takes
 * priority over pay_type "4", which takes priority over type. When PayPsdInputView reports a full
 * entry, requestComparaPsw sends it to checkPayPassword, and a confirmed or rejected result goes
 * to the listener set with setFinalListener before the dialog closes itself. A handler message
 * posted 100 ms after creation toggles the soft keyboard and is cancelled in onDestroyView.
 */
package com.valvatro.second.secondui.pay;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.BasePayPassword;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.PayPsdInputView;
import com.valvatro.second.server.widget.LoadDialog;

import rx.Subscriber;

public class InputPayPswDialog extends DialogFragment implements PayPsdInputView.onPasswordListener {

    private ImageView btn_close;
    private TextView tv_pay_type;
    private TextView tv_price;
    private PayPsdInputView payPsdInputView;
    private TextView tv_transform_keo;//交易KEO数量
    /**
     * Overwritten in initData from the arguments. It is null when the instance came from an
     * overload that does not store pay_type.
     */
    private String pay_type = "";

    private final int BOND = 1;//保证金支付

    /**
     * With no pay_type or transfer flag, initData takes its else path and reads type and price.
     */
    public static InputPayPswDialog newInstance(String type, String price) {
        InputPayPswDialog dialog = new InputPayPswDialog();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("price", price);
        dialog.setArguments(args);
        return dialog;
    }

    public static InputPayPswDialog newInstance(String type, String price,String pay_type) {
        InputPayPswDialog dialog = new InputPayPswDialog();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("pay_type", pay_type);
        args.putString("price", price);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * initData shows passCard and passableNum on this path. It never sets price, so Success
     * receives null as its price.
     */
    public static InputPayPswDialog newInstance(boolean isTransfrom, String passCard, String passableNum) {
        InputPayPswDialog dialog = new InputPayPswDialog();
        Bundle args = new Bundle();
        args.putBoolean("isTransfrom", isTransfrom);
        args.putString("passCard", passCard);
        args.putString("passableNum", passableNum);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending keyboard message so handleMessage cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pay_password, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
        // Posts message 1 with a 100 ms delay, and handleMessage then toggles the soft keyboard.
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * creates the fragment. Only what == 1 is handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    /**
     * Both fields are set only in initData, and price is later passed to Success.
     */
    private String type, price;

    private void initData() {
        tv_price.setVisibility(View.VISIBLE);

        pay_type = getArguments().getString("pay_type");

        tv_pay_type.setVisibility(View.VISIBLE);

        // getBoolean returns false when the key is absent, so instances from the other two
        // overloads fall through to the else branch.
        if (getArguments().getBoolean("isTransfrom")) {
            tv_pay_type.setText("提现");

            tv_transform_keo.setVisibility(View.VISIBLE);

            tv_price.setText(getArguments().getString("passCard") + "M积分");
            tv_transform_keo.setText(String.format("兑换%sKEO", getArguments().getString("passableNum")));
        } else {
            // With pay_type "4" the label is set and the passed price is read and shown; type is
            // not read.
            if (pay_type!=null&&pay_type.equals("4")){
                tv_pay_type.setText("MYC支付");
                price = getArguments().getString("price");
                tv_price.setText(price);
            }else {
                // The KEO line is hidden only here. In the pay_type "4" branch its visibility is
                // left as the layout sets it.
                tv_transform_keo.setVisibility(View.GONE);

                type = getArguments().getString("type");

                price = getArguments().getString("price");
                // The price is shown with the currency sign from MyUtils.getRMBSignal() in front.
                tv_price.setText(MyUtils.getRMBSignal() + price);
                // A type not listed below leaves the title text as the layout sets it. PayAd uses
                // INVISIBLE, so the title and amount still take up their space.
                switch (type) {
                    case "WithdrawalActivity":
                        tv_pay_type.setText("提现");
                        break;
                    case "Pay":
                        tv_pay_type.setText("付款");
                        break;
                    case "PayAd":
                        tv_price.setVisibility(View.INVISIBLE);                     //隐藏文案
                        tv_pay_type.setVisibility(View.INVISIBLE);                  //隐藏文案
                        break;
                    case "RedPay"://红包支付
                        tv_pay_type.setText("红包支付");
                        break;

                    case "PayAgent"://购买代理
                        tv_pay_type.setText("购买代理");
                        break;
                    case "ShopVerify"://交保证金
                        tv_pay_type.setText("交保证金");
                        break;
                }
            }

        }
        // From here on, a complete entry calls inputFinished.
        payPsdInputView.setComparePassword(this);
    }


    private void initViews() {
        btn_close = getView().findViewById(R.id.iv_cancel);
        tv_pay_type = getView().findViewById(R.id.tv_pay_type);
        tv_price = getView().findViewById(R.id.tv_price);

        payPsdInputView = getView().findViewById(R.id.edit_password);

        tv_transform_keo = getView().findViewById(R.id.tv_transform_keo);

        // Posting delays the focus request until the view is attached and laid out.
        payPsdInputView.post(new Runnable() {
            @Override
            public void run() {
                payPsdInputView.requestFocus();
            }
        });

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void inputFinished(String inputPsd) {
        requestComparaPsw(inputPsd);
    }

    /**
     * Both callbacks dismiss LoadDialog and then this dialog, so one entry always closes it.
     */
    private void requestComparaPsw(final String inputPsd) {
        HttpMethods.getInstance().checkPayPassword(inputPsd, new Subscriber<BasePayPassword>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error the loading dialog is closed, the error message is shown and this
                // dialog is closed. The listener is not called.
                LoadDialog.dismiss(getContext());
                ToastHelper.showToast(e.getMessage(), getContext());
                dismiss();
            }

            @Override
            public void onNext(BasePayPassword payPassword) {
                LoadDialog.dismiss(getContext());
                // Code 200 with status 1 calls Success with the password and price, and status 0
                // calls Fail. Any other status calls neither. A non-200 code shows the server's
                // message instead.
                if (payPassword.getCode() == 200) {
                    if (payPassword.getData().getStatus() == 1) {
                        onFinalListener.Success(inputPsd, price);
                    } else if (payPassword.getData().getStatus() == 0) {
                        onFinalListener.Fail();
                    }

                } else {
                    ToastHelper.showToast(payPassword.getMessage(), getContext());
                }
                dismiss();
            }
        });
    }

    /**
     * onNext calls this directly, so it must be set before the server answers with status 0 or 1.
     */
    private onFinalListener onFinalListener;

    public interface onFinalListener {
        void Success(String psw, String price);

        void Fail();
    }

    public void setFinalListener(onFinalListener onFinalListener) {
        this.onFinalListener = onFinalListener;
    }

    /**
     * Required by PayPsdInputView.onPasswordListener. This dialog only acts on inputFinished.
     */
    @Override
    public void onDifference(String oldPsd, String newPsd) {

    }

    @Override
    public void onEqual(String psd) {

    }
}
