/*
 * Shows the M-score balance and the exchangeable amount, and reloads both through HttpMethods each
 * time the screen resumes, with a loading dialog up until the subscriber answers. initView looks
 * up the two text fields that getPassCardBalance later fills. It also wires the header text to the
 * score detail list, the help row to a web page and the withdrawal row to
 * IntegralWithdrawalActivity. onCreate runs before onResume, so the fields are always found before
 * the first request fills them.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.bean.response.GetpasscardBalanceResponse;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.text.DecimalFormat;

import rx.Subscriber;

/**
 * m积分
 */
public class PassCardActivity extends BaseActivity{
    private TextView tv_pass_card;
    private TextView tv_keo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_pass_card);
        initView();
    }

    private void initView() {
        // The right button is hidden and a right-hand text label is used in its place; taps on
        // that label arrive in onHeadRightTxtOnClick.
        setHeadRightButtonVisibility(View.GONE);

        setRightText2("M积分明细");
        mHeadRightText.setTextColor(Color.parseColor("#000000"));
        mHeadRightText.setTextSize(17);
        tv_pass_card = (TextView) findViewById(R.id.tv_pass_card);
        tv_keo = (TextView) findViewById(R.id.tv_keo);
        //常见问题
        findViewById(R.id.tv_normal_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentWeb = new Intent(PassCardActivity.this, ShoppingWebActivity.class);
                intentWeb.putExtra("weburl", "http://mall.example/#/question");
                intentWeb.putExtra("showTitle", true);
                intentWeb.putExtra("title", "常见问题");
                startActivity(intentWeb);
            }
        });

        findViewById(R.id.wtihdrawal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PassCardActivity.this,IntegralWithdrawalActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means the balance is fetched again after returning
        // from withdrawal or any other screen, so it reflects changes made there.
        getPassCardBalance();
    }

    private void getPassCardBalance() {
        LoadDialog.show(this);
        HttpMethods.getInstance().getPassCardBalance(new Subscriber<GetpasscardBalanceResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the fields keep what they showed before: the layout's text on the
                // first load, or the last balance loaded.
                showMsg("获取M积分失败");
                LoadDialog.dismiss(PassCardActivity.this);
            }

            @Override
            public void onNext(GetpasscardBalanceResponse response) {
                LoadDialog.dismiss(PassCardActivity.this);
                // A null response or a code other than 200 only closes the dialog and leaves both
                // fields unchanged; no message is shown in that case.
                if (response != null && response.getCode() == 200) {
                    tv_pass_card.setText(response.getData().getMScore());
                    // The pattern drops trailing zeros and keeps at most eight decimals, so
                    // 12.50000000 shows as "12.5" and 3.0 as "3".
                    DecimalFormat format = new DecimalFormat("0.########");
                    String passableNum = format.format(response.getData().getPassableNum());
                    tv_keo.setText(String.format("可兑换%s KEO", passableNum));
                }
            }
        });
    }

    @Override
    public void onHeadRightTxtOnClick(View v) {
        startActivity(new Intent(this, MScoresListActivity.class));
    }
}
