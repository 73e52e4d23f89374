/*
 * Collects the applicant's name, ID number, mailing address and phone for an agent purchase,
 * working on one AgentInfoRequest taken from the "data" argument. initView binds the fields,
 * prefills them from the request and from stored preferences, and draws the count and total. The
 * add and reduce buttons change the request's count, and updateUI recomputes the price from it.
 * The address picker returns through onActivityResult with request code 100. submit validates the
 * fields, copies them into the same request and pushes it to the order confirmation screen, and
 * onDestroyView detaches the text watchers that initView attached.
 */
package com.valvatro.second.secondui.agent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.mo.MyAddressActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.http.bean.request.AgentInfoRequest;
import com.valvatro.second.secondui.http.bean.response.MyAddressBean;
import com.valvatro.second.secondui.util.EditTextWatcher;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.Locale;

/**
 * 个人信息填写
 */
public class AgentPersonInfoFragment extends ChenjieFragment implements View.OnClickListener {

    /**
     * The order being put together. It arrives through the "data" argument, is edited in place by
     * the quantity buttons, updateUI and submit, and the same object is handed on to the
     * confirmation screen.
     */
    private AgentInfoRequest request;
    /**
     * Read from the "config" preferences in initView and copied into the request only when submit
     * passes every check.
     */
    private String region;
    /**
     * Each watcher is tied to its field in initView and detached in onDestroyView; 20, 18 and 60
     * are the values given to the watchers for the name, ID and address fields.
     */
    private EditTextWatcher usernameWatcher = new EditTextWatcher(20);
    private EditTextWatcher idWatcher = new EditTextWatcher(18);
    private EditTextWatcher addressWatcher = new EditTextWatcher(60);

    private AppCompatEditText etUsernameView;
    private AppCompatEditText etIdCardView;
    private AppCompatEditText etAddressView;
    private AppCompatEditText etPhoneView;

    private AppCompatTextView tvCountView;
    private AppCompatTextView tvPayCountView;
    private AppCompatTextView tvPayAmountView;
    private AppCompatCheckBox cbReadView;
    private AppCompatTextView btnSubmitView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agent_person_info;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Everything below, including updateUI and the name and ID prefill, reads this
            // request, so the fragment expects the "data" argument to be set.
            request = (AgentInfoRequest) bundle.getSerializable("data");
        }
        etUsernameView = find(view, R.id.et_username);
        etIdCardView = find(view, R.id.et_id_card);
        etAddressView = find(view, R.id.et_address);
        etPhoneView = find(view, R.id.et_phone_number);

        tvCountView = find(view, R.id.tv_count);
        tvPayCountView = find(view, R.id.tv_pay_count);
        tvPayAmountView = find(view, R.id.tv_pay_amount);
        btnSubmitView = find(view, R.id.btn_submit);

        AppCompatTextView shareCodeView = find(view, R.id.et_share);
        // Shows the static referrer text held by MyAgentActivity, so that value has to be filled
        // before this screen opens.
        shareCodeView.setText(MyAgentActivity.recommandUserInfo);

        find(view, R.id.btn_add).setOnClickListener(this);
        find(view, R.id.btn_reduce).setOnClickListener(this);
        cbReadView = find(view, R.id.cb_read);
        find(view, R.id.tv_my_address).setOnClickListener(this);
        find(view, R.id.tv_contract).setOnClickListener(this);

        btnSubmitView.setOnClickListener(this);

        usernameWatcher.setEditText(etUsernameView);
        etUsernameView.addTextChangedListener(usernameWatcher);

        idWatcher.setEditText(etIdCardView);
        etIdCardView.addTextChangedListener(idWatcher);

        addressWatcher.setEditText(etAddressView);
        etAddressView.addTextChangedListener(addressWatcher);

        find(view, R.id.btn_submit).setOnClickListener(this);

        // Fills the count and total price from the incoming request before the user touches the
        // quantity buttons.
        updateUI();

        // A stored login phone is shown and locked; the phone field is editable only when nothing
        // was stored under "loginphone".
        String loginPhone = getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginphone", "");
        region = getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("86", "");
        etPhoneView.setText(loginPhone);
        etPhoneView.setEnabled(TextUtils.isEmpty(loginPhone));

        // Prefills name and ID number from the request; submit later reads them back from these
        // fields and overwrites the request with whatever the user left there.
        etUsernameView.setText(request.getRealname());
        etIdCardView.setText(request.getId_number());
    }

    private void getMyAuthInfo() {
        LoadDialog.show(getContext());
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {

            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).getMyAuthInfo();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {


                    JSONObject obj = JSON.parseObject((String) result);
                    if (obj.getIntValue("code") == 200) {
                        JSONObject res = obj.getJSONObject("result");

                        request.setRealname(res.getString("realname"));
                        request.setId_number(res.getString("id_number"));
                        etUsernameView.setEnabled(false);
                        etIdCardView.setEnabled(false);

                        etUsernameView.setText(request.getRealname());
                        etIdCardView.setText(request.getId_number());
                    } else {
                        onFailure(requestCode, 0, result);
                    }
                } else {
                    onFailure(requestCode, 0, null);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
                etUsernameView.setEnabled(true);
                etIdCardView.setEnabled(true);
                showVerifyIdentityDialog();
            }
        });
    }

    private void showVerifyIdentityDialog() {
        AlertDialog dialog = new AlertDialog
                .Builder(getContext(), R.style.MyDialogTheme)
                .setMessage("请先实名认证")
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goVerifyIdentity();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    private void goVerifyIdentity() {
        ToolbarContentActivity.push(this, "实名认证", VerifyIdentityFragment.class.getName(), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                //数量添加
                if (request.getNum() < request.getMaxNum()) {
                    request.setNum(request.getNum() + 1);
                    updateUI();
                } else {
                    NToast.shortToast(getContext(), "当前可代理名额为" + request.getMaxNum() + "个");
                }
                break;
            case R.id.btn_reduce:
                //数量减少
                if (request.getNum() > 1) {
                    request.setNum(request.getNum() - 1);
                }
                updateUI();
                break;

            case R.id.tv_my_address:
                doChoiceAddress();
                break;
            case R.id.tv_contract:
                //查看合同
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.putExtra("RANK_DES", "代理商合同书");
                intent.putExtra("weburl", "http://h5.example/#/agent/contract");
                startActivity(intent);
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, ID number, address and phone in that order and stops at the first empty one
     * with a toast; only emptiness is tested, not format. Fields that already passed have been
     * written into the request, so an early return leaves it partly updated. Only when the
     * contract box is checked are the region and the request pushed as the "data" argument of
     * ConfirmOrderInfoFragment.
     */
    private void submit() {
        //提交

        String username = etUsernameView.getText() == null ? "" : etUsernameView.getText().toString();
        if (TextUtils.isEmpty(username)) {
            NToast.shortToast(getContext(), "请输入真实姓名");
            return;
        }
        request.setRealname(username);


        String idCard = etIdCardView.getText() == null ? "" : etIdCardView.getText().toString();
        if (TextUtils.isEmpty(idCard)) {
            NToast.shortToast(getContext(), "请输入有效的身份证号");
            return;
        }
        request.setId_number(idCard);


        String address = etAddressView.getText() == null ? "" : etAddressView.getText().toString();
        if (TextUtils.isEmpty(address)) {
            NToast.shortToast(getContext(), "请输入有效的通讯地址");
            return;
        }
        request.setAddress(address);


        String phoneNumber = etPhoneView.getText() == null ? "" : etPhoneView.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            NToast.shortToast(getContext(), "请输入有效的手机号");
            return;
        }
        request.setPhone(phoneNumber);

        if (!cbReadView.isChecked()) {
            NToast.shortToast(getContext(), "请认真阅读代理合同并同意");
            return;
        }

        request.setRegion(region);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", request);
        ToolbarContentActivity.push(this, "确认订单", ConfirmOrderInfoFragment.class.getName(), bundle);
    }

    /**
     * Recomputes the total as price times count. A price of "99.5" with num 2 shows the RMB sign
     * followed by 199.0 and stores "199.0" as the request's money. If the price cannot be parsed,
     * the exception is only printed: the count labels update, but the amount label and money keep
     * their old values.
     */
    private void updateUI() {

        tvCountView.setText(request.getNum() + "");
        tvPayCountView.setText("共" + request.getNum() + "份");
        try {
            double amount = Double.parseDouble(request.getPrice()) * request.getNum();
            tvPayAmountView.setText(MyUtils.getRMBSignal() + amount);
            request.setMoney(String.valueOf(amount));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request code 100 is what onActivityResult matches to read the chosen address back. The
     * "type" extra is handed to the address list.
     */
    private void doChoiceAddress() {
        Intent intent = new Intent(getContext(), MyAddressActivity.class);
        intent.putExtra("type", "ConfirmOrderActivity");
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            if (data != null && data.getExtras() != null) {
                MyAddressBean.DataBean dataBean = (MyAddressBean.DataBean) data.getExtras().getSerializable("dataBean");
                String address;
                if (dataBean != null) {
                    // The four address parts are joined with no separator, so state, city, street1
                    // and street2 run together into one string that replaces whatever the user
                    // typed.
                    address = String.format(Locale.getDefault(), "%s%s%s%s", dataBean.getState(), dataBean.getCity(), dataBean.getStreet1(), dataBean.getStreet2());
                    etAddressView.setText(address);
                }
            }
        } else if (requestCode == 0) {
            // An OK result with request code 0 closes this screen and passes a result on up.
            finishForResult();
        }

    }

    @Override
    public void onDestroyView() {
        // The watchers are fields that outlive the view, so they are detached here. The null
        // checks cover a view whose fields were never assigned.
        if (etUsernameView != null) {
            etUsernameView.removeTextChangedListener(usernameWatcher);
        }
        if (etIdCardView != null) {
            etIdCardView.removeTextChangedListener(idWatcher);
        }
        if (etAddressView != null) {
            etAddressView.removeTextChangedListener(addressWatcher);
        }
        super.onDestroyView();
    }
}
