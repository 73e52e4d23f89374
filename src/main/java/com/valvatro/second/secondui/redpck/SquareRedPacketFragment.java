/*
 * Builds the form for sending a square red packet to a group and drives its payment. Text watchers
 * check the total amount and packet count on each edit, copy a valid pair into one shared
 * SquareRedPacketRequest and enable the commit button. Commit opens either a payment-method dialog
 * or, for the MYC unit, a pay-password dialog whose success comes back as an EventBus message; the
 * send_red_packet broadcast and that message both lead to getOrder, which posts the request. Types
 * 1 and 4 finish at once, while type 3 launches WeChat pay and waits for a broadcast with the same
 * prepay id before check confirms the order by pay_log_id.
 */
package com.valvatro.second.secondui.redpck;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.my.wallet.PayPwdCodeActivity;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.request.SquareRedPacketRequest;
import com.valvatro.second.secondui.bean.response.CheckRedPckPayResponse;
import com.valvatro.second.secondui.bean.response.PrivateRedPackResponse;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.pay.InputPayPswDialog;
import com.valvatro.second.secondui.pay.RedPayDialogFragment;
import com.valvatro.second.secondui.util.EditTextWatcher;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.wxapi.Constant1;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class SquareRedPacketFragment extends ChenjieFragment implements InputPayPswDialog.onFinalListener {

    private EditTextWatcher tipWatcher = new EditTextWatcher(24);
    private TotalTextWatcher totalTextWatcher = new TotalTextWatcher();
    private NumberTextWatcher numberTextWatcher = new NumberTextWatcher();
    /**
     * One request object is filled step by step: group id from the arguments, amount and count
     * from updateUI, remark in commit, pay type from the receivers, the unit dialog and EventBus,
     * and the pay password from onEventMainThread.
     */
    private SquareRedPacketRequest request = new SquareRedPacketRequest();
    private EditText et_amount, et_total_num, et_red_packet_recommend;
    private Button commit;
    /**
     * Snapshot of the validated total taken in commit, reused when the password dialog is reopened
     * after a wrong password.
     */
    private String moneyTotal;
    private SharedPreferences sp;
    private TextView tv_warning, tv_amount, unitView;
    /**
     * Set only when a WeChat payment starts; the WeChat result broadcast is acted on only when its
     * id equals this one.
     */
    private String prepayId;
    /**
     * Filled from a successful create call and sent to check; null until getOrder has succeeded
     * once.
     */
    private String pay_log_id;
    private String payType;
    private TextView selectUnitView;
    /**
     * Unit appended to the validation messages; commit treats "MYC" as the password route and any
     * other value as the payment-method route.
     */
    private String unitStr = "RMB";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        sp = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        // Without arguments the fragment closes before setting a group id or registering either
        // receiver.
        if (bundle == null) {
            finish();
            return;
        }
        String groupId = bundle.getString("groupId");
        // A missing group id is sent as an empty string rather than null.
        if (TextUtils.isEmpty(groupId)) {
            groupId = "";
        }
        request.setGroup_id(groupId);
        setOpenEventBus(true);
        BroadcastManager.getInstance(getContext()).addAction("send_red_packet"
                , new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The chosen pay type arrives in the "String" extra; an empty value leaves
                        // the request untouched and creates no order.
                        payType = intent.getStringExtra("String");
                        if (!TextUtils.isEmpty(payType)) {
                            request.setPay_type(payType);
                            getOrder();
                        }
                    }
                });
        BroadcastManager.getInstance(getContext()).addAction("wx_pay_set_square_red_packet"
                , new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String prepareId = intent.getStringExtra("String");
                        // Only a result whose id matches the last WeChat prepay id triggers check;
                        // a broadcast before any WeChat payment finds prepayId null and is
                        // ignored.
                        if (!TextUtils.isEmpty(prepareId) && !TextUtils.isEmpty(prepayId) && prepayId.equals(prepareId)) {
                            check();
                        }
                    }
                });
    }

    /**
     * Stores the prepay id first so the result broadcast can be matched, then fills a PayReq from
     * the signed fields returned by the server.
     */
    private void startRealWXPay(PrivateRedPackResponse.DataBean data) {
        prepayId = data.getPrepayid();
        IWXAPI api = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(), Constant1.WEIXIN_APP_ID, true);
        PayReq request = new PayReq();
        request.appId = Constant1.WEIXIN_APP_ID;
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        // extData carries the same string as the action of the second receiver registered in
        // onCreate.
        request.extData = "wx_pay_set_square_red_packet";
        request.sign = data.getSign();
        api.sendReq(request);
    }


    @Override
    protected void initView(View mView) {
        selectUnitView = find(mView, R.id.selet_unit);
        unitView = find(mView, R.id.unitView);
        selectUnitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seletUnitDialog();
            }
        });
        tv_warning = find(mView, R.id.tv_warning);
        tv_amount = find(mView, R.id.tv_amount);
        et_total_num = find(mView, R.id.et_total_num);
        et_amount = find(mView, R.id.et_amount);
        et_red_packet_recommend = find(mView, R.id.et_red_packet_recommend);
        commit = find(mView, R.id.commit);
        commit.setOnClickListener(v -> commit());

        tipWatcher.setEditText(et_red_packet_recommend);
        et_red_packet_recommend.addTextChangedListener(tipWatcher);
        // Each edit of the amount or the count reruns updateUI, so commit is enabled only while
        // the current pair passes validation.
        et_amount.addTextChangedListener(totalTextWatcher);
        et_total_num.addTextChangedListener(numberTextWatcher);
    }

    private void seletUnitDialog() {
        MyBottomDialogUtil selectUnitDialog = new MyBottomDialogUtil(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.select_money_unit_dialog, null);
        selectUnitDialog.showMyBottomDialog(view, new MyBottomDialogUtil.FindViewListener() {
            @Override
            public void myFindViewById(View v, Dialog dialog) {
                TextView RMB = view.findViewById(R.id.unit_RMB);
                TextView MYC = view.findViewById(R.id.unit_MYC);
                TextView cancel = view.findViewById(R.id.unit_cancel);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                MYC.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing MYC sets pay type 4 and sends commit down the pay-password
                        // route.
                        unitStr = "MYC";
                        dialog.dismiss();
                        selectUnitView.setText(unitStr);
                        unitView.setText(unitStr);
                        request.setPay_type("4");
                    }
                });
                RMB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing RMB shows "RMB" in the selector but puts 元 into the messages;
                        // the pay type is set to "3" and then replaced by payType, the last type
                        // received by the send_red_packet receiver, which is null if none has
                        // arrived yet.
                        unitStr = "元";
                        dialog.dismiss();
                        selectUnitView.setText("RMB");
                        request.setPay_type("3");
                        unitView.setText(unitStr);
                        request.setPay_type(payType);
                    }
                });
            }
        });
    }

    private void getOrder() {
        LoadDialog.show(getContext());
        // Every order from this screen is created with packet type "2".
        request.setPacket_type("2");
        HttpMethods.getInstance().createSquareRedPacket(request, new Subscriber<PrivateRedPackResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), "获取支付信息失败");
            }

            @Override
            public void onNext(PrivateRedPackResponse response) {
                // Any code other than 200 goes through onError, so the loading dialog is dismissed
                // and the same failure toast is shown.
                if (response.getCode() == 200) {
                    LoadDialog.dismiss(getContext());
                    pay_log_id = response.getData().getPay_log_id();
                    // Types 1 and 4 count as paid once the order exists; type 3 still needs the
                    // WeChat step, and any other type only dismisses the loading dialog.
                    if (request.getPay_type().equals("1") || request.getPay_type().equals("4")) {
                        NToast.shortToast(getContext(), "支付成功");
                        finish();
                    } else if (request.getPay_type().equals("3")) {
                        startRealWXPay(response.getData());
                    }
                } else {
                    onError(null);
                }
            }
        });
    }

    private void check() {
        // Queries the order recorded by the last successful getOrder; the server message is always
        // toasted and the fragment closes only on code 200.
        HttpMethods.getInstance().checkRedPckPay(pay_log_id, new Subscriber<CheckRedPckPayResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                NToast.shortToast(getContext(), "支付失败");

            }

            @Override
            public void onNext(CheckRedPckPayResponse response) {
                NToast.shortToast(getContext(), response.getMessage());
                if (response.getCode() == 200) {
                    finish();
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        // The message object is cast to the pay password and stored before the code is inspected.
        String payPsW = (String) msg.getObject();
        request.setPaypassword(payPsW);
        Log.e("hsl", "msg.getMsgCode()=" + msg.getMsgCode());
        // Code 34 creates a type 1 order and code 40, posted by Success below, a type 4 order;
        // other codes only leave the password set.
        if (msg.getMsgCode() == 34) {
            request.setPay_type("1");
            getOrder();
        } else if (msg.getMsgCode() == 40) {//蜜源币支付
            request.setPay_type("4");
            getOrder();
        }
    }

    // Keeps at most two digits after the decimal point and prefixes a leading "." with "0"
    private class TotalTextWatcher implements TextWatcher {
        boolean deleteLastChar;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().contains(".")) {
                // Length minus the last dot index is one more than the digits after the dot: for
                // "1.234", 5 − 1 = 4, so the third decimal is cut. Without a dot the flag keeps
                // its previous value.
                deleteLastChar = (s.length() - s.toString().lastIndexOf(".")) >= 4;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if (deleteLastChar) {
                // setText runs this watcher again on the shortened text, and the cursor is moved
                // to the end so typing continues after it.
                et_amount.setText(content.substring(0, content.length() - 1));
                et_amount.setSelection(et_amount.getText().length());
            }
            // Typing ".5" becomes "0.5", with the cursor placed at the end.
            if (s.toString().startsWith(".")) {
                et_amount.setText("0" + s);
                et_amount.setSelection(et_amount.getText().length());
            }
            updateUI();
        }
    }

    /**
     * Reruns validation after every change to the packet count.
     */
    private class NumberTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateUI();
        }
    }

    /**
     * Checks in order: total at most 100000, count from 1 to 50000, then the share per packet from
     * 0.03 to 200. For example, total 10 and count 5 give 2 per packet, so both go into the
     * request and commit is enabled; total 10 and count 1000 give 0.01 and show the minimum
     * message.
     */
    private void updateUI() {
        try {
            double total;
            int number;
            double one;
            String moneyStr = et_amount.getText().toString();
            // The preview amount is updated before validation, so it shows even a value that later
            // fails.
            if (!TextUtils.isEmpty(moneyStr)) {
                tv_amount.setText(MyUtils.getRMBSignal() + moneyStr);
            } else {
                tv_amount.setText("");
            }
            // An empty or non-numeric amount throws here, as does the count at parseInt; the catch
            // then disables commit without changing the warning, so an earlier message stays
            // visible.
            total = Double.parseDouble(moneyStr);
            if (total > 100000) {
                showError("红包总额不可超过100000" + unitStr);
                return;
            } else {
                showError(null);
                String numberStr = et_total_num.getText().toString();
                number = Integer.parseInt(numberStr);
                if (number > 50000) {
                    showError("红包个数不可超过50000个");
                    return;
                } else if (number < 1) {
                    showError("红包个数不可低于一个");
                    return;
                } else {
                    showError(null);
                    one = total / number;
                    if (one < 0.03 || one > 200) {
                        showError("单个红包不可低于0.03" + unitStr + "，不可高于200" + unitStr);
                        return;
                    } else {
                        showError(null);
                        // Only this branch writes amount and count into the request, so it always
                        // holds the last pair that passed.
                        request.setTotal_money(moneyStr);
                        request.setTotal_num(numberStr);
                        commit.setEnabled(true);
                    }
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            commit.setEnabled(false);
        }
    }


    /**
     * Disables commit on every call, including the null call that hides the warning; only the last
     * branch of updateUI enables it again.
     */
    private void showError(String error) {
        tv_warning.setText(error);
        tv_warning.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
        commit.setEnabled(false);
    }


    private void commit() {
        String tip = et_red_packet_recommend.getText().toString();
        if (TextUtils.isEmpty(tip)) {
            // An empty greeting falls back to a default blessing.
            tip = "恭喜发财，大吉大利";
        }
        request.setRemark(tip);
        moneyTotal = request.getTotal_money();
        // Any unit other than MYC opens the payment-method dialog with the total as price; MYC
        // asks for the pay password, first requiring one to be set if the isSetPayPwd preference
        // is false or absent.
        if (!unitStr.equals("MYC")) {
            RedPayDialogFragment redPayDialogFragment = new RedPayDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("price", moneyTotal);
            redPayDialogFragment.setArguments(bundle);
            redPayDialogFragment.show(getChildFragmentManager(), "red_pay");
        } else {//钱包
            if (!sp.getBoolean("isSetPayPwd", false)) {
                showSetPayPwd();

            } else {
                showPayPswDialog(moneyTotal);
            }
        }
    }

    private void showPayPwdError() {
        // The right button reopens the password dialog with the same total; the left opens
        // PayPwdCodeActivity with type 1.
        final UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(getActivity(), "支付密码错误，请重试", "忘记密码", "重试");
        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doRight() {
                showPayPswDialog(moneyTotal);
                uiAlertViewNew.dismiss();

            }

            @Override
            public void doLeft() {
                Intent i = new Intent(getActivity(), PayPwdCodeActivity.class);
                i.putExtra("type", 1);
                startActivity(i);
                uiAlertViewNew.dismiss();

            }
        });
        uiAlertViewNew.show();
    }

    private void showSetPayPwd() {
        final UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(getActivity(), "使用零钱支付需设置支付密码", "取消", "设置支付密码");
        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doRight() {
                // Opens PayPwdCodeActivity with type 1 and leaves this alert open.
                Intent i = new Intent(getActivity(), PayPwdCodeActivity.class);
                i.putExtra("type", 1);
                startActivity(i);

            }

            @Override
            public void doLeft() {
                uiAlertViewNew.dismiss();
            }
        });
        uiAlertViewNew.show();
    }

    /**
     * 弹出输入密码dialog
     */
    private void showPayPswDialog(String moneyStr) {

        // This fragment is passed as the final listener, receiving the result through Success or
        // Fail below.
        InputPayPswDialog payDialog = InputPayPswDialog.newInstance("RedPay", moneyStr, "4");
        payDialog.setFinalListener(this);
        payDialog.show(getChildFragmentManager(), "PayDialogFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square_red_packet;
    }

    @Override
    public void onDestroy() {
        // Detaches the three watchers only from views that were found, then destroys both
        // broadcast actions registered in onCreate.
        if (et_red_packet_recommend != null)
            et_red_packet_recommend.removeTextChangedListener(tipWatcher);
        if (et_amount != null)
            et_amount.removeTextChangedListener(totalTextWatcher);
        if (et_total_num != null)
            et_total_num.removeTextChangedListener(numberTextWatcher);
        BroadcastManager.getInstance(getContext()).destroy("send_red_packet");
        BroadcastManager.getInstance(getContext()).destroy("wx_pay_set_square_red_packet");
        super.onDestroy();
    }

    @Override
    public void Success(String payPsw, String moneyStr) {
        Log.e("hsl", "去哦纯纯粹粹的");
        // Reposts the entered password as EventMsg code 40, which onEventMainThread turns into a
        // type 4 order.
        EventBus.getDefault().post(new EventMsg(40, payPsw));

    }

    @Override
    public void Fail() {
        // A wrong password offers a retry or a reset.
        showPayPwdError();
    }

}
