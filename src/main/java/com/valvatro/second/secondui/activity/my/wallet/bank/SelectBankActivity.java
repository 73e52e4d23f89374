/*
 * Collects the phone number for a bank card identified on an earlier screen, then passes the card
 * details, phone and status to GetBankCodeActivity for SMS verification. Next stays unclickable
 * until the phone field holds exactly 11 characters. It does nothing if no card details were
 * passed in. The screen listens for EventMsg code 20, which GetBankCodeActivity posts after a card
 * is added, and finishes itself when it arrives. A tip icon opens an alert built from two string
 * resources.
 */
package com.valvatro.second.secondui.activity.my.wallet.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.wallet.CheckBankCardBean;
import com.valvatro.second.secondui.view.ClearEditText;
import com.valvatro.second.secondui.view.UIAlertViewNew;
import com.valvatro.second.ui.activity.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

public class SelectBankActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_bank_name;
    private TextView tv_bank_type;
    private ClearEditText et_phone;
    private Button btn_next;
    private CheckBox ids_check;
    private ImageView iv_tips;
    private TextView tv_agreement;
    /**
     * Null when the Intent carries no "bean"; intentA then does nothing.
     */
    private CheckBankCardBean.DataBean entity;
    /**
     * Passed through unchanged. GetBankCodeActivity uses the value 2 to include the ID card number
     * when adding the card.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank2);
        initView();
        initData();


    }

    private void initData() {
        // Without "bean" the labels keep their layout text and entity stays null.
        if (getIntent().getSerializableExtra("bean") != null) {
            entity = (CheckBankCardBean.DataBean) getIntent().getSerializableExtra("bean");
            tv_bank_name.setText(entity.getBank_name());
            tv_bank_type.setText(entity.getCard_type());
        }

        status = getIntent().getIntExtra("status", 0);


        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enables Next; 10 or 12 characters disables it again.
                if (s.toString().length() == 11) {
                    btn_next.setSelected(true);
                    btn_next.setClickable(true);
                } else {
                    btn_next.setSelected(false);
                    btn_next.setClickable(false);
                }
            }
        });
    }


    private void initView() {
        setTitle("填写银行卡信息");
        // Accompanies the @Subscribe handler below, which closes this screen on code 20.
        setOpenEventBus(true);
        tv_bank_name = findViewById(R.id.tv_bank_name);
        tv_bank_type = findViewById(R.id.tv_bank_type);
        et_phone = findViewById(R.id.et_phone);
        btn_next = findViewById(R.id.btn_next);
        ids_check = findViewById(R.id.ids_check);
        iv_tips = findViewById(R.id.iv_tips);
        tv_agreement = findViewById(R.id.tv_agreement);
        btn_next.setOnClickListener(this);
        // Starts unclickable so Next cannot fire before the phone watcher has seen 11 characters.
        btn_next.setClickable(false);
        iv_tips.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);

        et_phone.requestFocus();
    }

    @Subscribe
    public void onEventMainThread(EventMsg eventMsg) {
        switch (eventMsg.getMsgCode()) {
            case 20:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                intentA();
                break;
            case R.id.iv_tips:
                // Both button handlers are empty, and only the right button has a label.
                UIAlertViewNew uiAlertViewNew = new UIAlertViewNew(this, getString(R.string.phone_num_tip),
                        getString(R.string.bank_phone_tip), "", "确定");
                uiAlertViewNew.setClicklistener(new UIAlertViewNew.ClickListenerInterface() {
                    @Override
                    public void doLeft() {

                    }

                    @Override
                    public void doRight() {

                    }
                });
                uiAlertViewNew.show();
                break;
        }

    }

    private void intentA() {
        if (entity != null) {
            Intent intent = new Intent();
            intent.setClass(this, GetBankCodeActivity.class);
            intent.putExtra("bean", entity);
            // The phone is sent as typed, with no trimming or digit check; only the 11-character
            // gate on Next applies.
            intent.putExtra("phone", et_phone.getText().toString());
            intent.putExtra("status", status);
            startActivity(intent);
        }
    }
}
