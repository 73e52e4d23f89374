/*
 * Collects return shipping details, a logistics company and a tracking number, and submits them
 * together with the cancel order id from the launching intent. The company comes back from
 * LogisticsCompanyActivity under request code 0. The tracking number is either typed or filled in
 * from the scanner. onActivityResult writes both values into the views. onCommitClick reads them
 * back, rejects empty values, and on a 200 response finishes with RESULT_OK.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.LogisticsMsgResponse;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.zxing.act.CaptureActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.utilities.PermissionCheckUtil;

import rx.Subscriber;

/**
 * 退货：买的人需要填写物流消息
 */

public class LogisticsMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code given to the permission helper when it asks for the camera.
     */
    public static final int REQUEST_CREAME_PERMISSION = 0x111;
    /**
     * 选择物流公司
     */
    private AppCompatTextView tv_choice_company;
    /**
     * 物流单号
     */
    private AppCompatEditText et_logistics_code;
    /**
     * 二维码
     */
    private AppCompatImageView iv_qr;
    /**
     * 提交
     */
    private AppCompatButton btn_commit;

    /**
     * 退货订单号
     */
    private String id_cancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fill_logistics_message);
        showTitle();
        // initData runs before initView, so id_cancel is already set before any click can trigger
        // a submit.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // If the caller sent no "cancel_id" extra this is null, and it is passed to
        // inputLogisticsMsg as is.
        id_cancel = intent.getStringExtra("cancel_id");
    }

    private void initView() {
        tv_choice_company = (AppCompatTextView) findViewById(R.id.tv_choice_company);
        et_logistics_code = (AppCompatEditText) findViewById(R.id.et_logistics_code);
        iv_qr = (AppCompatImageView) findViewById(R.id.iv_qr);
        btn_commit = (AppCompatButton) findViewById(R.id.btn_commit);


        tv_choice_company.setOnClickListener(this);
        iv_qr.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    private void showTitle() {
        setTitle("填写退货物流");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_commit) {
            onCommitClick();
        } else if (v.getId() == R.id.iv_qr) {
            QrCodeClick();
        } else if (v.getId() == R.id.tv_choice_company) {
            choiceCompanyClick();
        }
    }

    private void onCommitClick() {
        // The company is taken from the text view's contents rather than from a separate field;
        // empty text stops the submit and shows a toast.
        String company = tv_choice_company.getText().toString();
        if (TextUtils.isEmpty(company)) {
            NToast.shortToast(LogisticsMessageActivity.this, "请选择物流公司");
            return;
        }

        // Only emptiness is checked, so any non-empty string, including one made only of spaces,
        // is sent as the tracking number.
        String code = et_logistics_code.getText().toString();
        if (TextUtils.isEmpty(code)) {
            NToast.shortToast(LogisticsMessageActivity.this, "请填写物流单号");
            return;
        }

        // Shown before the request starts and dismissed in both onError and onNext.
        LoadDialog.show(this);
        HttpMethods.getInstance().inputLogisticsMsg(id_cancel, company, code, new Subscriber<LogisticsMsgResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(LogisticsMessageActivity.this);
            }

            @Override
            public void onNext(LogisticsMsgResponse logisticsMsgResponse) {
                LoadDialog.dismiss(LogisticsMessageActivity.this);
                // Only code 200 closes the screen; otherwise a toast appears and the entered
                // values stay for another try. onError only dismisses the dialog and shows no
                // toast.
                if (logisticsMsgResponse != null && logisticsMsgResponse.getCode() == 200) {
                    finishCurActivity();
                } else {
                    NToast.shortToast(LogisticsMessageActivity.this, "提交失败");
                }
            }
        });
    }

    /**
     * The result intent carries no extras, so the caller sees only RESULT_OK.
     */
    private void finishCurActivity() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }


    private void QrCodeClick() {
        // The scanner opens only when the permission check returns true. Request code REQUEST_SCAN
        // pairs with the "barCode" branch in onActivityResult.
        if (PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CREAME_PERMISSION)) {
            startActivityForResult(new Intent(this, CaptureActivity.class), MainActivity.REQUEST_SCAN);
        }
    }

    private void choiceCompanyClick() {
        // A tap for which isFastClick returns true is ignored and opens nothing.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }
        Intent intent = new Intent(this, LogisticsCompanyActivity.class);
        // Request code 0 matches the "company" branch in onActivityResult.
        startActivityForResult(intent, 0);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or a null intent leaves both fields as they were.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 0) {
                String company = data.getStringExtra("company");
                // If the "company" extra is missing, getStringExtra returns null and the TextView
                // shows empty text, which onCommitClick then rejects.
                tv_choice_company.setText(company);
            }

            if (requestCode == MainActivity.REQUEST_SCAN) {
                String code = data.getStringExtra("barCode");
                et_logistics_code.setText(code);

            }

        }
    }

}
