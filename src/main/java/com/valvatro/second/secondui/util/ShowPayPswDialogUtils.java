/*
 * Opens a payment-password dialog for either a payment or a withdrawal and routes its result. On
 * success, the password and price go to whichever OnFinalListener was last set on the shared
 * singleton. On failure, a toast is shown and a new dialog with the same arguments opens. The
 * anonymous callbacks read finalListener when they fire, not when the dialog is created, so a
 * listener set after showing is still the one that receives success.
 */
package com.valvatro.second.secondui.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.valvatro.second.secondui.pay.InputPayPswDialog;

/**
 * 弹出输入支付密码的对话框（InputPayPswDialog）。密码由服务端校验，校验通过才回调 OnFinalListener；
 * 密码错误时提示后重新弹出。监听器保存在共用的实例上，后设的覆盖先设的。
 */
public class ShowPayPswDialogUtils {

    private static final String TAG = "InputPayPswDialog";

    /**
     * Created lazily in getInstance under the class lock, so concurrent first calls all get the
     * same object.
     */
    private static ShowPayPswDialogUtils instance;

    /**
     * Read only when a dialog reports success; while it is null, success results are dropped.
     */
    private OnFinalListener finalListener;

    private ShowPayPswDialogUtils() {
    }

    public static synchronized ShowPayPswDialogUtils getInstance() {
        if (instance == null) {
            instance = new ShowPayPswDialogUtils();
        }
        return instance;
    }

    public void setFinalListener(OnFinalListener listener) {
        this.finalListener = listener;
    }

    /**
     * 付款类的密码框。type 决定显示的说明（如 "Pay"、"PayAd"、"WithdrawalActivity"），price 是金额。
     */
    public void showPayPswDialog(final Context context, final FragmentManager fragmentManager,
                                 final String type, final String price) {
        InputPayPswDialog dialog = InputPayPswDialog.newInstance(type, price);
        dialog.setFinalListener(new InputPayPswDialog.onFinalListener() {
            @Override
            public void Success(String psw, String p) {
                // The null check allows a dialog to be shown with no listener, in which case
                // success is simply not reported.
                if (finalListener != null) {
                    finalListener.Success(psw, p);
                }
            }

            @Override
            public void Fail() {
                ToastHelper.showToast("支付密码错误，请重新输入", context);
                // Each failure opens a new dialog with the same type and price, so this method
                // puts no limit on the number of attempts.
                showPayPswDialog(context, fragmentManager, type, price);
            }
        });
        dialog.show(fragmentManager, TAG);
    }

    /**
     * 提现（兑换）用的密码框：passCard 是提现的积分数，passableNum 是能兑换到的数量。
     */
    public void showPayPswDialog(final Context context, final FragmentManager fragmentManager,
                                 final boolean isTransform, final String passCard, final String passableNum) {
        InputPayPswDialog dialog = InputPayPswDialog.newInstance(isTransform, passCard, passableNum);
        dialog.setFinalListener(new InputPayPswDialog.onFinalListener() {
            @Override
            public void Success(String psw, String p) {
                if (finalListener != null) {
                    finalListener.Success(psw, p);
                }
            }

            @Override
            public void Fail() {
                ToastHelper.showToast("支付密码错误，请重新输入", context);
                // The same retry loop for the withdrawal variant, reusing isTransform, passCard
                // and passableNum.
                showPayPswDialog(context, fragmentManager, isTransform, passCard, passableNum);
            }
        });
        dialog.show(fragmentManager, TAG);
    }

    public interface OnFinalListener {
        /**
         * @param password 校验通过的支付密码
         * @param price    打开对话框时传入的金额（提现对话框为 null）
         */
        void Success(String password, String price);
    }
}
