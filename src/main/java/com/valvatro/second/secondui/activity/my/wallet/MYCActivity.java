/*
 * Shows the MYC amount passed in the "myc" extra. The header's right text opens the MYC detail
 * list, and a help link opens a web page in ShoppingWebActivity.
 */
package com.valvatro.second.secondui.activity.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.ui.activity.BaseActivity;

public class MYCActivity extends BaseActivity {
    private TextView tv_myc;
    private TextView tv_unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_myc);

        initView();
        initData();
    }

    private void initData() {
        // The extra is shown as given, with no parsing or formatting.
        String myc = getIntent().getStringExtra("myc");
        tv_myc.setText(myc);
    }

    private void initView() {
        setTitle("我的MYC");
        // The right header button is hidden and the right text is used instead, styled black at
        // 17.
        setHeadRightButtonVisibility(View.GONE);
        setRightText2("明细");
        mHeadRightText.setTextColor(Color.parseColor("#000000"));
        mHeadRightText.setTextSize(17);
        tv_myc = (TextView) findViewById(R.id.tv_myc);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_unit.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_normal_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the help page URL, a flag to show the title, and the title text as
                // extras.
                Intent intent = new Intent(MYCActivity.this,ShoppingWebActivity.class);
                intent.putExtra("weburl","http://shop.example/#/mychelp");
                intent.putExtra("showTitle",true);
                intent.putExtra("title","常见问题");
                MYCActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    public void onHeadRightTxtOnClick(View v) {
        startActivity(new Intent(this, MYCListActivity.class));
    }
}
