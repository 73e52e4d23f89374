/*
 * Collects the holder's name, the card number and, when required, an ID number before a bank card
 * is added. onCreate first asks haveidcard for status, which decides whether the ID row shows and
 * must be filled. A watcher on all three fields marks the next button selected once the required
 * fields hold text. next() checks the inputs, sends the card number to checkBankCard, copies the
 * entered values into the returned bean and opens SelectBankActivity with it.
 */
package com.valvatro.second.secondui.activity.my.wallet.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.CheckBankCardBean;
import com.valvatro.second.secondui.bean.wallet.HaveIDCardBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.ClearEditText;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * 添加银行卡第一步：填写持卡人和卡号。已实名认证的用户（haveidcard 返回 1）只填姓名和卡号；
 * 未实名的（返回 2）还要填身份证号，之后随卡一起提交。卡号经 banktype 查出开户行和卡种，
 * 再带着这些信息去 SelectBankActivity 填预留手机号。
 */
public class AddBankActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText et_name;
    private ClearEditText et_card_num;
    private ClearEditText et_id_card;
    private LinearLayout ll_id_card;
    private Button btn_next;
    /**
     * 1: the real name is on record; 2: it is not, so the ID number is asked for too. 0 until known.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        initView();
        requestIdCard();
    }

    private void initView() {
        setTitle("添加银行卡");
        // Code 20 (card added) closes this form too.
        setOpenEventBus(true);
        et_name = findViewById(R.id.et_name);
        et_card_num = findViewById(R.id.et_card_num);
        et_id_card = findViewById(R.id.et_id_card);
        ll_id_card = findViewById(R.id.ll_id_card);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        ll_id_card.setVisibility(View.GONE);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selected only marks the button as ready. next() still runs on every tap and
                // checks the fields itself.
                btn_next.setSelected(isFilled());
            }
        };
        et_name.addTextChangedListener(watcher);
        et_card_num.addTextChangedListener(watcher);
        et_id_card.addTextChangedListener(watcher);
    }

    /**
     * The ID field counts only when status is 2; with status 0 or 1, an empty ID still passes.
     */
    private boolean isFilled() {
        return !TextUtils.isEmpty(et_name.getText().toString().trim())
                && !TextUtils.isEmpty(et_card_num.getText().toString().trim())
                && (status != 2 || !TextUtils.isEmpty(et_id_card.getText().toString().trim()));
    }

    private void requestIdCard() {
        LoadDialog.show(this);
        HttpMethods.getInstance().haveidcard(new Subscriber<HaveIDCardBean>() {
            @Override
            public void onCompleted() {
                // Closes the dialog here because this subscriber's onNext never closes it.
                LoadDialog.dismiss(AddBankActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(AddBankActivity.this);
                ToastHelper.showToast("网络开小差了，请稍后再试", AddBankActivity.this);
            }

            @Override
            public void onNext(HaveIDCardBean bean) {
                if (bean.getCode() == 200 && bean.getData() != null) {
                    status = bean.getData().getStatus();
                    // Only status 2 shows the ID row; 1 and any other value keep it hidden.
                    ll_id_card.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
                } else {
                    ToastHelper.showToast(bean.getMessage(), AddBankActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            next();
        }
    }

    private void next() {
        final String name = et_name.getText().toString().trim();
        // Spaces are removed from the whole string rather than only trimmed, so "1234 5678 9012
        // 3456" is taken as 16 characters.
        final String cardNum = et_card_num.getText().toString().replace(" ", "");
        final String idCard = et_id_card.getText().toString().trim();
        // While status is still 0 the ID rule cannot be decided, so a tap only retries haveidcard.
        if (status == 0) {
            requestIdCard();
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast("请输入持卡人姓名", this);
            return;
        }
        // Accepts 16 to 19 characters after spaces are removed; length is the only check made on
        // the card number here.
        if (cardNum.length() < 16 || cardNum.length() > 19) {
            ToastHelper.showToast("请输入正确的银行卡号", this);
            return;
        }
        // Only status 2 is held to 15 or 18 characters; for other statuses the ID field is not
        // checked.
        if (status == 2 && idCard.length() != 15 && idCard.length() != 18) {
            ToastHelper.showToast("请输入15位或18位身份证号码", this);
            return;
        }
        LoadDialog.show(this);
        HttpMethods.getInstance().checkBankCard(cardNum, new Subscriber<CheckBankCardBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(AddBankActivity.this);
                ToastHelper.showToast("网络开小差了，请稍后再试", AddBankActivity.this);
            }

            @Override
            public void onNext(CheckBankCardBean bean) {
                LoadDialog.dismiss(AddBankActivity.this);
                if (bean.getCode() == 200 && bean.getData() != null) {
                    CheckBankCardBean.DataBean entity = bean.getData();
                    // The entered values ride along in the returned bean, with the ID number set
                    // only for status 2, so SelectBankActivity receives them all in one extra next
                    // to status.
                    entity.setReal_name(name);
                    entity.setCard_num(cardNum);
                    if (status == 2) {
                        entity.setId_card(idCard);
                    }
                    Intent intent = new Intent(AddBankActivity.this, SelectBankActivity.class);
                    intent.putExtra("bean", entity);
                    intent.putExtra("status", status);
                    startActivity(intent);
                } else {
                    ToastHelper.showToast(bean.getMessage(), AddBankActivity.this);
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(EventMsg eventMsg) {
        // Events with any other code are ignored.
        if (eventMsg.getMsgCode() == 20) {
            finish();
        }
    }
}
