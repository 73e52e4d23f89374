/*
 * Lets the user edit a personal signature, pre-filled from the "sign" intent extra. Tapping OK
 * shows LoadDialog and issues request UPDATE_SELFDOM through the inherited
 * request/doInBackground/onSuccess/onFailure cycle. On success the trimmed text is saved under
 * "myIdiograph", CHANGEINFO is broadcast so listening screens refresh, and the activity closes. On
 * failure the dialog closes, a toast is shown, and the screen stays open.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 设置个性签名
 */
public class MySelfdomSignActivity extends BaseActivity {
    private TextView tv_cancel;
    private TextView tv_title;
    private Button btn_ok;
    private EditText et_sign;
    private String mSign;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * This request code links request(), doInBackground, onSuccess and onFailure for the signature
     * update.
     */
    private static final int UPDATE_SELFDOM = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_selfdom_sign);
        initSharePre();
        findView();
        bindEvent();
    }

    private void initSharePre() {
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
    }

    private void findView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_title = findViewById(R.id.tv_title);
        btn_ok = findViewById(R.id.btn_ok);
        et_sign = findViewById(R.id.et_sign);
        // Hides the base header; this layout supplies its own tv_title and cancel button.
        setHeadVisibility(View.GONE);
        tv_title.setText("设置个性签名");
        mSign = getIntent().getStringExtra("sign");
        et_sign.setText(mSign);
    }

    private void bindEvent() {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSign("cancel");
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSign("ok");
            }
        });
    }

    /**
     * @param which  cancel
     *               ok
     */
    private void clickSign(String which) {
        // Only the exact strings "cancel" and "ok" do anything; any other value is ignored.
        if (which.equals("cancel")) {
            finish();
        } else if (which.equals("ok")) {
            // mSign keeps the trimmed text, but the request and the save both read the EditText
            // again rather than this field.
            mSign = et_sign.getText().toString().trim();
            LoadDialog.show(this);
            request(UPDATE_SELFDOM);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case UPDATE_SELFDOM:
                // Sends the trimmed contents of the edit box as the new signature.
                return action.ChangeSignatureRequest(et_sign.getText().toString().trim());
        }
        // Any other request code is left to the base activity.
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == UPDATE_SELFDOM) {
            editor.putString("myIdiograph", et_sign.getText().toString().trim());
            // commit writes synchronously, so the new value is already stored when CHANGEINFO
            // receivers read preferences.
            editor.commit();
            BroadcastManager.getInstance(this).sendBroadcast("CHANGEINFO");
            // The loading dialog must be closed before finish, or it would outlive the activity's
            // window.
            LoadDialog.dismiss(mContext);
            NToast.shortToast(mContext, "个性签名更改成功！");
            finish();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        if (requestCode == UPDATE_SELFDOM) {
            LoadDialog.dismiss(mContext);
            // The activity stays open after a failure, so the user can tap OK again.
            NToast.shortToast(mContext, "个性签名更改失败！");
        }

    }
}
