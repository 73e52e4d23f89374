/*
 * Feedback form. The submit button shows a loading dialog and starts request COMMIT_IDEA. The same
 * code then reaches doInBackground, which sends the trimmed text through action.setHelpAndFeed.
 * onSuccess closes the dialog and, for a 200 response, shows a success toast and finishes the
 * activity. onFailure closes the dialog and shows a failure toast for COMMIT_IDEA.
 */
package com.valvatro.second.secondui.activity.my.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvatro.second.R;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.SetNameResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

/**
 * 意见反馈
 */
public class HelpAndFeedBackAcivity extends BaseActivity implements View.OnClickListener {
    private EditText et_idea;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_helpandfeedback_layout);

        showTitle();
        initView();
    }

    private void showTitle() {
        setTitle("意见与反馈", false);
    }

    private void initView() {
        et_idea = (EditText) findViewById(R.id.et_idea);
        btn_commit = (Button) findViewById(R.id.btn_commit);

        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                // The dialog stays up until onSuccess or onFailure dismisses it.
                LoadDialog.show(this);
                request(COMMIT_IDEA);
                break;
        }
    }

    /**
     * 意见反馈
     */
    private static final int COMMIT_IDEA = 1;

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // COMMIT_IDEA is the request code sent by the submit button. The text is trimmed, and an
        // empty entry is still sent.
        if (requestCode == COMMIT_IDEA) {
            String idea = et_idea.getText().toString().trim();
            return action.setHelpAndFeed(idea);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed before the null check, so the dialog closes even when no response object came
        // back.
        LoadDialog.dismiss(mContext);
        SetNameResponse setNameResponse = (SetNameResponse) result;
        if (setNameResponse == null) return;

        // Any other code leaves the form open with no message, so the user can edit the text and
        // submit again.
        if (setNameResponse.getCode() == 200) {
            NToast.shortToast(mContext, "意见与反馈，提交成功！");
            finish();
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only COMMIT_IDEA is handled here.
        switch (requestCode) {
            case COMMIT_IDEA:
                LoadDialog.dismiss(mContext);
                NToast.shortToast(mContext, "意见与反馈，提交失败！");
                break;
        }
    }

}
