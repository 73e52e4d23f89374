/*
 * Edits a display name passed in as the "name" extra and returns the result to the caller without
 * any server call. The field is filled from the extra, capped at 25 characters while typing, and
 * can be cleared with the delete icon. The Cancel text returns the original name directly, while
 * the OK button always goes through a confirm dialog whose two choices reach the same updateName
 * path with "confirm" or "cancel". updateName always sets RESULT_OK before finishing, so the
 * caller tells the outcomes apart only by the name extra.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.util.MyCenterDialogUtil;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 设置名字界面：修改名字
 */
public class MyUpdateUserNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_address_user_name;
    private TextView tv_cancel, tv_title;
    private ImageView iv_del;
    private Button btn_ok;
    /**
     * This is also what Cancel and the dialog's "don't save" choice send back, so edits are
     * discarded on those paths.
     */
    private String mNickName;   //传过来的名字（默认显示的名字）
    private MyCenterDialogUtil dialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_update_user_name);
        // initView must run before getIntentData, because getIntentData writes into the EditText
        // that findView looks up.
        initView();
        getIntentData();
    }

    private void initView() {
        findView();
        showTitle();
    }

    private void showTitle() {
        // The shared header is hidden; this layout brings its own title and cancel views, which is
        // why tv_title is set directly.
        setHeadVisibility(View.GONE);
        tv_title.setText("设置名字");
        tv_title.setTextColor(getResources().getColor(R.color.black));
    }

    private void findView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        et_address_user_name = (EditText)findViewById(R.id.et_address_user_name);//昵称输入框
        iv_del = (ImageView) findViewById(R.id.iv_del);

        tv_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        et_address_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Going past 25 characters shows a toast and cuts the text back to 25 characters.
                if (s.length()>25){
                    ToastHelper.showToast("最大长度为25",MyUpdateUserNameActivity.this);
                    // delete edits the Editable in place, which fires afterTextChanged again; that
                    // second pass sees a length of 25 and stops.
                    s.delete(25, s.length());
                }
            }
        });
    }

    //初始化数据
    private void getIntentData(){
        mNickName = getIntent().getStringExtra("name");  //获取默认显示名字
        et_address_user_name.setText(mNickName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:         //点击取消
                updateName("cancel");
                break;

            case R.id.btn_ok:         //点击完成
                // OK never returns directly; saving or discarding is chosen in the confirm dialog.
                showComfirmDialog();
                break;

            case R.id.iv_del:
                // Clearing the field does not touch mNickName, so Cancel still returns the name
                // passed in.
                et_address_user_name.setText("");
                break;
        }
    }

    /**
     * 修改名字
     * @param type confirm：回调新串并返回，cancel：取消并返回
     */
    private void updateName(String type) {
        // A null or empty type, or any value besides the two handled ones, yields an intent with
        // no name extra that is still returned with RESULT_OK.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("cancel")) {//取消更改，返回原来名字
                intent.putExtra("name", mNickName);
            }else if (type.equals("confirm")){//保存本次所编辑，返回新名字
                // The edited text is trimmed, so a name of only spaces comes back as an empty
                // string.
                intent.putExtra("name", et_address_user_name.getText().toString().trim());
            }
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 弹框
     */
    private void showComfirmDialog() {
        // The dialog helper is created on the first OK tap and reused afterwards.
        if (dialogUtil == null) {
            dialogUtil = new MyCenterDialogUtil(this);
        }
        dialogUtil.showDialog("保存本次编辑？", "不保存", "保存", R.color.black, R.color.frag_blue,
                new MyCenterDialogUtil.MyCenterDialogListener() {
                    @Override
                    public void clickConfirm() {
                        updateName("confirm");
                    }

                    @Override
                    public void clickCancel() {
                        updateName("cancel");
                    }
                });
    }
}
