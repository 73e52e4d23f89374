/*
 * Shows the user's bank cards in a RecyclerView and requires a payment password before a new card
 * can be added. The list is fetched from the server on creation and again whenever a new Intent
 * reaches this instance. Each successful response replaces the adapter's data. Tapping the add row
 * checks the "isSetPayPwd" flag in the "config" preferences: when it is set, the tap opens
 * PayPwdActivity with type 4; otherwise it offers to go to PayPwdCodeActivity with type 1.
 */
package com.valvatro.second.secondui.activity.my.wallet.bank;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.PayPwdActivity;
import com.valvatro.second.secondui.activity.my.wallet.PayPwdCodeActivity;
import com.valvatro.second.secondui.adapter.MyBankCardListAdapter;
import com.valvatro.second.secondui.bean.wallet.BankCardListBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.HorzontalItemDecoration;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MyBankActivity extends BaseActivity {

    private RecyclerView rv_bank;
    private LinearLayout ll_add_bank_card;
    private MyBankCardListAdapter myBankCardListAdapter;
    private List<BankCardListBean.DataBean> list;
    /**
     * Opened in initData and read on every tap of the add row, so a flag changed elsewhere is
     * picked up without recreating the screen.
     */
    private SharedPreferences sp;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank);
        // Order matters: initView creates the adapter that requestData fills and initListener
        // attaches to, and initData opens sp before any click can read it.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        requestData();
    }

    private void initListener() {
        ll_add_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing key defaults to false and is treated as no password set.
                if (sp.getBoolean("isSetPayPwd", false)) {
                    Intent intent = new Intent(MyBankActivity.this, PayPwdActivity.class);
                    intent.putExtra("type", 4);
                    startActivity(intent);
                } else {
                    showSetPayPwd();
                }
            }
        });

        myBankCardListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private void initData() {
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        requestData();
    }

    private void initView() {
        setTitle("我的银行卡");
        // The adapter starts on this empty list; setNewData later replaces its contents with each
        // successful response.
        list = new ArrayList<>();
        rv_bank = findViewById(R.id.rv_bank_card);
        ll_add_bank_card = findViewById(R.id.ll_add_bank_card);
        rv_bank.setLayoutManager(new LinearLayoutManager(this));
        rv_bank.setNestedScrollingEnabled(false);
        // dp2px converts 10 dp to pixels for the current screen density before it is handed to the
        // decoration.
        rv_bank.addItemDecoration(new HorzontalItemDecoration(0, Resolution.getInstance().dp2px(10)));
        myBankCardListAdapter = new MyBankCardListAdapter(list);
        myBankCardListAdapter.bindToRecyclerView(rv_bank);
    }

    private void requestData() {
        LoadDialog.show(this);
        // LoadDialog is dismissed in both onCompleted and onError. On a non-200 code the existing
        // rows stay and only a toast appears.
        HttpMethods.getInstance().getBankCardList(new Subscriber<BankCardListBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(MyBankActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(MyBankActivity.this);
            }

            @Override
            public void onNext(BankCardListBean bankCardListBean) {
                if (bankCardListBean.getCode() == 200) {
                    myBankCardListAdapter.setNewData(bankCardListBean.getData());
                } else {
                    ToastHelper.showToast("获取银行卡列表失败", MyBankActivity.this);
                }
            }
        });
    }

    private void showSetPayPwd() {

        // The left button dismisses the alert. The right button opens PayPwdCodeActivity with type
        // 1 and leaves this screen beneath it.
        final UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(this, "添加银行卡需设置支付密码", "取消", "设置支付密码");
        uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
            @Override
            public void doLeft() {
                uiAlertViewNew.dismiss();
            }

            @Override
            public void doRight() {
                Intent intent = new Intent(MyBankActivity.this, PayPwdCodeActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);

            }
        });
        uiAlertViewNew.show();
    }
}
