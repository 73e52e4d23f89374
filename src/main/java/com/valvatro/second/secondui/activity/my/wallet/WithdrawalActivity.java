/*
 * Runs a withdrawal screen. On creation it loads the user's bank cards and available balance from
 * the server, and stores the selected card and the server's minimum, maximum and balance in fields
 * that the amount watcher and click handlers read. The amount box is normalised on every edit, and
 * the withdraw button is enabled only while the amount lies within the limits and the balance.
 * Pressing the button checks the card and the amount, then opens a pay-password dialog. That
 * dialog calls back Success, which sends the withdrawal with cardId, or Fail, which offers a retry
 * or a password reset.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.wallet.BankCardListBean;
import com.valvatro.second.secondui.bean.wallet.GetBalanceBean;
import com.valvatro.second.secondui.bean.wallet.WithdrawalBean;
import com.valvatro.second.secondui.frag.BankCardChooseDialogFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.pay.InputPayPswDialog;
import com.valvatro.second.secondui.util.CashierInputFilter;
import com.valvatro.second.secondui.util.MyBottomDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.ClearEditText;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 提现页面
 */
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener,InputPayPswDialog.onFinalListener{

    private TextView tv_all_withdrawal;
    private Button btn_withdrawal;
    private LinearLayout ll_bank_card;
    private TextView tv_cardName;
    private TextView tv_cardNum;
    private TextView tv_tip;
    /**
     * Default colours of tv_tip, captured before any change so the tip can go back to them after
     * the red over-balance warning.
     */
    private ColorStateList tipColors;
    private TextView tv_tip_1;
    private TextView tv_tip_2;
    private ClearEditText et_amount;
    private Intent intent;
    /**
     * Id of the card the withdrawal is sent to; it stays null until a card list with at least one
     * entry arrives, and then the button click stops at the card check.
     */
    private String cardId;
    /**
     * Cards handed to the chooser dialog; it starts empty, so the card row does nothing until the
     * list request succeeds.
     */
    private List<BankCardListBean.DataBean> dataBeans;
    private BankCardListBean.DataBean bankEntity;
    private TextView mTvRmbSignal;

    //提现最小金额
    private int WITHDRAWAL_MIN =50;
    //提现最大金额
    private int WITHDRAWAL_MAX = 20000;
    //余额
    private String change;

    /**
     * Views must be bound in initView before initData and initListener, because both network
     * callbacks and the watcher write to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btn_withdrawal.setOnClickListener(this);
        tv_all_withdrawal.setOnClickListener(this);
        ll_bank_card.setOnClickListener(this);
        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps at most two decimals: "12.345" has its dot at index 2, and 6 - 1 - 2 = 3 >
                // 2, so it is cut to index 2 + 3, giving "12.34". Each setText fires this watcher
                // again, this time on the shortened text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + 3);
                        et_amount.setText(s);
                        et_amount.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the cursor placed after the dot.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    et_amount.setText(s);
                    et_amount.setSelection(2);
                }

                // A leading zero may only be followed by a dot, so "05" collapses to "0" while
                // "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        et_amount.setText(s.subSequence(0, 1));
                        et_amount.setSelection(1);

                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                String _s = s.toString();
                // With min 50, max 20000 and balance 100, "80" enables the button, "150" shows the
                // red over-balance tip, and "30" falls to the else branch. The button also stays
                // disabled while change is null, that is, before the balance arrives.
                if (_s.length() > 0 && change != null && Float.parseFloat(_s) >= WITHDRAWAL_MIN && Float.parseFloat(_s) <= WITHDRAWAL_MAX){
                    if (Float.parseFloat(_s) <= Float.parseFloat(change)){
                        btn_withdrawal.setSelected(true);
                        btn_withdrawal.setClickable(true);
                        tv_tip.setTextColor(tipColors);
                        tv_tip.setText( Html.fromHtml(String.format(getString(R.string.withdrawal_restriction), change, WITHDRAWAL_MIN)));
                    }else{
                        tv_tip.setTextColor(Color.RED);
                        tv_tip.setText("金额已经超过可提余额");
                        btn_withdrawal.setSelected(false);
                        btn_withdrawal.setClickable(false);
                    }
                }else{
                    // Outside the limits the tip only goes back to the normal restriction text;
                    // the red message is shown just when the amount is within the limits but above
                    // the balance.
                    tv_tip.setTextColor(tipColors);
                    tv_tip.setText( Html.fromHtml(String.format(getString(R.string.withdrawal_restriction), change, WITHDRAWAL_MIN)));
                    btn_withdrawal.setSelected(false);
                    btn_withdrawal.setClickable(false);
                }
            }
        });
    }

    private void initData() {
        dataBeans = new ArrayList<>();
        //1.获取银行卡信息
        requestBankCard();
        //2.获取用户可用余额
        requestBalance();
    }

    /**
     * A response code other than 200 closes the page, because no balance or limits are available
     * without it. A failed request also closes the page.
     */
    private void requestBalance() {
        HttpMethods.getInstance().availableBalance(new Subscriber<GetBalanceBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                NToast.shortToast(getApplicationContext(), "获取余额失败..");
                finish();
            }

            @Override
            public void onNext(GetBalanceBean getUserBalanceBean) {
                if(getUserBalanceBean.getCode() == 200){
                    setBalanceData(getUserBalanceBean.getData());
                }else{
                    NToast.shortToast(getApplicationContext(), "获取余额失败..");
                    finish();
                }
            }
        });
    }

    /**
     * The server values replace the default 50 and 20000 limits. change keeps the form returned by
     * MyUtils.removeZero, which the watcher compares against and "withdraw all" copies, while the
     * tip shows the balance exactly as received.
     */
    private void setBalanceData(GetBalanceBean.DataBean dataBean ){
        WITHDRAWAL_MAX = dataBean.getMax_withdraw();
        WITHDRAWAL_MIN = dataBean.getMin_withdraw();
        change = dataBean.getBalance();
        change = MyUtils.removeZero(change);
        tv_tip.setText( Html.fromHtml(String.format(getString(R.string.withdrawal_restriction), dataBean.getBalance(), dataBean.getMin_withdraw())));
        // The fee is appended to a string resource in brackets, after the RMB sign from MyUtils.
        tv_tip_2.setText(getString(R.string.st_my_message30)+"(收取"+MyUtils.getRMBSignal()+dataBean.getFee()+"元服务费)");
    }

    //访问网络，获取银行卡列表
    private void requestBankCard(){
        // The loading dialog is dismissed in onCompleted or onError, so it closes whatever the
        // response code is.
        LoadDialog.show(WithdrawalActivity.this);
        HttpMethods.getInstance().getBankCardList(new Subscriber<BankCardListBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(WithdrawalActivity.this);
            }
            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(WithdrawalActivity.this);
            }
            @Override
            public void onNext(BankCardListBean bankCardListBean) {
                if(bankCardListBean.getCode() == 200){
                    List<BankCardListBean.DataBean> data = bankCardListBean.getData();
                    // The first card is marked checked and becomes the default target; an empty or
                    // null list leaves cardId unset.
                    if (data != null && !data.isEmpty()) {
                        data.get(0).setCheck(true);
                        setData(bankCardListBean.getData().get(0), data);
                    }
                }
            }
        });
    }

    public void setData(BankCardListBean.DataBean dataBean, List<BankCardListBean.DataBean> dataBeans){
        cardId = dataBean.getId();
        bankEntity = dataBean;
        this.dataBeans = dataBeans;
        tv_cardName.setText(bankEntity.getBank_name());//设置银行名字
        // Shows only the last four characters of the card number, so "6222021234" is shown as
        // "1234", followed by the card type.
        tv_cardNum.setText("尾号 "+bankEntity.getCard_num().substring(bankEntity.getCard_num().length()-4)+"  "+bankEntity.getCard_type());//设置银行卡序列号
    }

    private void initView() {
        setTitle("提现");
        tv_all_withdrawal = (TextView) findViewById(R.id.tv_all_withdrawal);
        btn_withdrawal = (Button) findViewById(R.id.btn_withdrawal);
        ll_bank_card = (LinearLayout) findViewById(R.id.ll_bank_card);
        tv_cardName = (TextView) findViewById(R.id.tv_cardName);
        tv_cardNum = (TextView) findViewById(R.id.tv_cardNum);
        mTvRmbSignal = (TextView) findViewById(R.id.tv_rmb_signal);
        mTvRmbSignal.setText(MyUtils.getRMBSignal());

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tipColors = tv_tip.getTextColors();
        tv_tip_1 = (TextView) findViewById(R.id.tv_tip_1);
        tv_tip_2 = (TextView) findViewById(R.id.tv_tip_2);
        et_amount = (ClearEditText) findViewById(R.id.et_amount);
        // CashierInputFilter runs before the TextWatcher clean-up, on each edit of the amount.
        InputFilter[] filters = {new CashierInputFilter()};
        et_amount.setFilters(filters);
        setRightButton(getResources().getDrawable(R.drawable.more), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
    }

    private void showBottomDialog() {
        MyBottomDialogUtil bottomDialogUtil = new MyBottomDialogUtil(this);
        // Reuses the exit_dilog layout: tip1 and ids_st10 are hidden, ids_st11 becomes the
        // withdrawal-records entry, and ids_st9 only closes the sheet.
        bottomDialogUtil.showMyBottomDialog(
                R.layout.exit_dilog,
                new MyBottomDialogUtil.FindViewListener() {
                    @Override
                    public void myFindViewById(View view, final Dialog dialog) {
                        TextView tv_tip = (TextView) view.findViewById(R.id.tip1);
                        TextView ids_st11 = (TextView) view.findViewById(R.id.ids_st11);
                        TextView ids_st10 = (TextView) view.findViewById(R.id.ids_st10);
                        TextView ids_st9 = (TextView) view.findViewById(R.id.ids_st9);
                        tv_tip.setVisibility(View.GONE);
                        ids_st11.setVisibility(View.VISIBLE);
                        ids_st10.setTextColor(getResources().getColor(R.color.black));
                        ids_st10.setText(getString(R.string.common_problem));
                        ids_st10.setVisibility(View.GONE);
                        ids_st11.setText(getString(R.string.withdrawal_records));
                        ids_st9.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        ids_st10.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(dialog != null && dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        });
                        ids_st11.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The records page is started before the sheet is dismissed; both
                                // happen on this one tap.
                                startActivity(WithdrawalRecordsActivity.class);
                                if(dialog != null && dialog.isShowing()){
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_withdrawal:
                //全部提现
                //先去除余额后面多余的零
                String s = MyUtils.removeZero(change);
                et_amount.setText(s);
                et_amount.setSelection(s.length());
                break;
            // Order matters: fast-click guard, then card, then amount. Only after all three pass
            // does the password dialog open. The withdraw button is tied to this listener and also
            // to setClickable in the watcher.
            case R.id.btn_withdrawal:
                //确认提现信息
                //1.防止重复点击
                if (MyUtils.getInstance().isFastClick())
                    return;
                //2.银行卡检查
                if (TextUtils.isEmpty(cardId)) {
                    ToastHelper.showToast("请您选择提现银行卡", this);
                    return;
                }
                //3.金额检查
                String s1 = MyUtils.removeZero(et_amount.getText().toString());
                if(TextUtils.isEmpty(s1)){
                    ToastHelper.showToast("请您输入提现金额", this);
                    return;
                } else if(Float.parseFloat(s1) < 1){
                    ToastHelper.showToast("最小提现金额为1元", this);
                    return;
                }
                showPayPswDialog();
                break;
            case R.id.ll_bank_card:
                //选择银行卡，点击事件
                if(dataBeans != null && dataBeans.size() > 0){
                    BankCardChooseDialogFragment dialogFragment = BankCardChooseDialogFragment.newInstanse(dataBeans);
                    dialogFragment.show(getSupportFragmentManager(), "BankCardChooseDialogFragment");
                }
                break;
        }
    }


    private void showPayPswDialog() {
        // The tag and the zero-trimmed amount go to the dialog, which reports back through Success
        // with the password and amount, or through Fail.
        InputPayPswDialog newInstance = InputPayPswDialog.newInstance("WithdrawalActivity", MyUtils.removeZero(et_amount.getText().toString()));
        newInstance.setFinalListener(this);
        newInstance.show(getSupportFragmentManager(),"WithdrawalActivity");
    }

    private void showPayPwdError() {
        final UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(this, "支付密码错误，请重试", "忘记密码", "重试");
        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            // Retry reopens the same password dialog with the amount currently in the box.
            @Override
            public void doRight() {
                showPayPswDialog();
                uiAlertViewNew.dismiss();
            }

            @Override
            public void doLeft() {
                // The left button opens the pay-password reset page, with type 1 passed as an
                // extra.
                intent = new Intent(WithdrawalActivity.this, PayPwdCodeActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                uiAlertViewNew.dismiss();
            }
        });
        uiAlertViewNew.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case 100:
                // Request 100 returns a chosen card as the "bean" extra; a missing extra leaves
                // the current selection unchanged.
                if(data == null || data.getSerializableExtra("bean") == null){
                    return;
                }
                // This local shadows the field. Only the two text views and cardId are updated,
                // while the field bankEntity and dataBeans keep their earlier values.
                BankCardListBean.DataBean bankEntity = (BankCardListBean.DataBean) data.getSerializableExtra("bean");
                tv_cardName.setText(bankEntity.getBank_name());//设置银行名字
                // Here the card number uses the preformatted string from the bean, not the
                // last-four form built in setData.
                tv_cardNum.setText(bankEntity.getFormat_card_num());//设置银行卡序列号
                cardId = bankEntity.getId();
                break;
        }
    }

    //点击提现之后
    private void requestCash(String paypsw,String amount){
        //1.弹出dialog
        LoadDialog.show(WithdrawalActivity.this);
        // The amount string is parsed to a float for the request, so "100.5" is sent as 100.5f
        // together with the password and cardId.
        HttpMethods.getInstance().Withdrawal(paypsw, Float.parseFloat(amount), cardId, new Subscriber<WithdrawalBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request only closes the loading dialog; no message is shown and the
                // page stays open.
                LoadDialog.dismiss(WithdrawalActivity.this);
            }

            @Override
            public void onNext(WithdrawalBean withdrawalBean) {
                LoadDialog.dismiss(WithdrawalActivity.this);
                // A 200 response opens the success page with the response data and closes this
                // page, so going back does not return to the filled form.
                if(withdrawalBean.getCode() == 200){//提现成功
                    Intent intent = new Intent(WithdrawalActivity.this, WithdrawalSuccessActivity.class);
                    intent.putExtra("bean",withdrawalBean.getData());
                    startActivity(intent);
                    finish();
                }else{
                    // Any other code shows the server message with a single confirm button; both
                    // handlers are empty, and the amount and card stay as they were.
                    UIAlertViewNew uiavn = new UIAlertViewNew(WithdrawalActivity.this, withdrawalBean.getMessage(), "","确定");
                    uiavn.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
                        @Override
                        public void doLeft() {

                        }

                        @Override
                        public void doRight() {

                        }
                    });
                    uiavn.show();
                }
            }
        });
    }

    @Override
    public void Success(String s, String amount) {
        // The first argument is the password entered in the dialog; it is forwarded unchanged as
        // paypsw.
        requestCash(s,amount);
    }

    @Override
    public void Fail() {
        showPayPwdError();
    }
}
