/*
 * Confirms a finished agent purchase, records in the "config" preferences that the user is an
 * agent, and offers two ways on. Buy again opens AgentApplyActivity and closes this screen; view
 * history opens BuyHistoryFragment in a toolbar container.
 */
package com.valvatro.second.secondui.agent;

import android.content.Intent;
import android.os.Bundle;

import com.valvatro.second.R;
import com.valvatro.second.secondui.base.ChenjieActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;

/**
 * 购买成功
 */
public class BuySuccessActivity extends ChenjieActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_success);

        findViewById(R.id.btn_buy).setOnClickListener(v -> {
            startActivity(new Intent(BuySuccessActivity.this, AgentApplyActivity.class));
            finish();
        });
        findViewById(R.id.btn_show).setOnClickListener(v -> {
            ToolbarContentActivity.push(this, "购买记录", BuyHistoryFragment.class.getName(), new Bundle());
        });

        // Written each time this screen is created, so the flag reads 1 once any purchase has
        // reached it.
        getSharedPreferences("config", MODE_PRIVATE).edit().putInt("isAgent", 1).apply();
    }
}
