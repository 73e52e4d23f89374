/*
 * Shows the user's agent list and total agent income, and links to the purchase, purchase history
 * and income detail screens. onCreate wires the views and the adapter, then fires two separate
 * async requests. Request code 2 fills the total-income text and stores the value in coin. Request
 * code 1 replaces the adapter's data with the agent list. Each row's details link opens the
 * statistics screen with the row id, and the total-income block opens the income screen with coin.
 * A purchase flow that returns RESULT_OK closes this screen with RESULT_OK as well.
 */
package com.valvatro.second.secondui.agent;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity.GoldCoinStatisticsActivity;
import com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity.GoldCoinTotalIncomeActivity;
import com.valvatro.second.secondui.base.ChenjieActivity;
import com.valvatro.second.secondui.base.ToolbarContentActivity;
import com.valvatro.second.secondui.bean.response.MyAgentResponse;
import com.valvatro.second.secondui.bean.wallet.AgentTotalIncomeBean;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

public class MyAgentActivity extends ChenjieActivity {
    public static String recommandUserInfo = "无";
    private AgentListAdapter adapter;
    private TextView tv_total_income;
    private ConstraintLayout cl_total_income;
    /**
     * Gold total as returned by the income request. It stays null until requestCoinData succeeds,
     * so tapping the total-income block before then passes a null "coin" extra.
     */
    private String coin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_agent);
        setTitle("我的代理");
        setHeadRightButtonVisibility(View.GONE);
        setRightText("购买记录", Color.parseColor("#00A6FF"));

        RecyclerView rc_agent_list = findViewById(R.id.rv_agent_list);
        tv_total_income = findViewById(R.id.tv_total_income);
        cl_total_income = findViewById(R.id.cl_total_income);

        rc_agent_list.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty mutable list so the empty view shows until getData delivers
        // results; setNewData later swaps the list in.
        adapter = new AgentListAdapter(new ArrayList<>());
        adapter.bindToRecyclerView(rc_agent_list);
        // A layout-id empty view is inflated against the bound RecyclerView, so this call must
        // come after bindToRecyclerView.
        adapter.setEmptyView(R.layout.no_data_points);
        findViewById(R.id.btn_buy).setOnClickListener((v) -> {
            // Request code 0 is the value onActivityResult checks to close this screen after a
            // completed application.
            startActivityForResult(AgentApplyActivity.class, null, 0);
        });
        // Only getData shows the loading dialog, so the income figure can arrive without any
        // spinner.
        requestCoinData();
        getData();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // convert registers only tv_income_details as a clickable child, so this is the
                // only id handled; the row's Result id goes to the statistics screen under "id".
                switch (view.getId()) {
                    case R.id.tv_income_details:
                        Intent intent1 = new Intent(MyAgentActivity.this, GoldCoinStatisticsActivity.class);
                        intent1.putExtra("id", ((MyAgentResponse.Result) adapter.getItem(position)).getId());
                        startActivity(intent1);
                        break;
                }
            }
        });
        cl_total_income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(mContext, GoldCoinTotalIncomeActivity.class);
                intent1.putExtra("coin", coin);
                startActivity(intent1);
            }
        });
    }

    private void getData() {
        LoadDialog.show(this);
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getMyAgent();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(MyAgentActivity.this);
                if (result != null) {
                    MyAgentResponse response = (MyAgentResponse) result;
                    // A null result or any code other than 200 is routed to onFailure, which only
                    // dismisses the loader and leaves the empty view in place.
                    if (response.getCode() == 200) {
                        adapter.setNewData(response.getResult());
                    } else {
                        onFailure(1, 0, null);
                    }
                } else {
                    onFailure(1, 0, null);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(MyAgentActivity.this);
            }
        });
    }

    private void requestCoinData() {
        AsyncTaskManager.getInstance(this).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.getAgentTotalIncome();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                AgentTotalIncomeBean response = (AgentTotalIncomeBean) result;
                // A null result or a non-200 code keeps the previous coin value and shows the same
                // failure toast as onFailure.
                if (null != response && response.getCode() == 200) {
                    coin = response.getResult().getGold();
                    tv_total_income.setText(coin);
                } else {
                    NToast.shortToast(mContext, "请求总收益失败");
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(mContext, "请求总收益失败");
            }
        });
    }

    @Override
    public void onHeadRightTxtOnClick(View headTxtView) {
        ToolbarContentActivity.push(MyAgentActivity.this, "购买记录",BuyHistoryFragment.class.getName(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the screen launched with code 0 is passed on: this screen reports
        // RESULT_OK to its own caller and closes.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Binds MyAgentResponse.Result rows to rv_agent_list. Rows with status 1 read as purchased, in
     * grey. Any other status reads as deposit paid, in blue on a light-blue row.
     */
    private class AgentListAdapter extends BaseQuickAdapter<MyAgentResponse.Result, BaseViewHolder> {

        AgentListAdapter(@Nullable List<MyAgentResponse.Result> data) {
            super(R.layout.rv_agent_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyAgentResponse.Result item) {
            helper.setText(R.id.tv_title, item.getAgent_area())
                    .setText(R.id.tv_desc, getMessage("地区人数：" + item.getPerson() + "人"))
                    .setText(R.id.tv_status, item.getAgent_status() == 1 ? "已购买" : "已交定金")
                    .setTextColor(R.id.tv_status, Color.parseColor(item.getAgent_status() == 1 ? "#999999" : "#00A2FF"))
                    .setImageResource(R.id.iv_icon, getLevelIcon(item.getLevel()))
                    .setText(R.id.tv_all_income, String.format("今日收益: %s", item.getAgent_gold()))
                    .setText(R.id.tv_today_income, String.format("总收益: %s", TextUtils.isEmpty(item.getGold()) ? "0" : item.getGold()))
                    .addOnClickListener(R.id.tv_income_details);
            // The background is set in both branches on every bind because a recycled row would
            // otherwise keep the previous item's colour; 0 is fully transparent.
            helper.itemView.setBackgroundColor(item.getAgent_status() == 1 ? 0 : Color.parseColor("#E0F3FF"));
        }

        /**
         * Colours everything from index 5 to the end red. Index 5 is just past the five-character
         * prefix "地区人数：", so for person 12 the text "地区人数：12人" has length 8 and the span covers
         * "12人".
         */
        private SpannableString getMessage(String text) {
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FA5151"));
            SpannableString wordToSpan = new SpannableString(text);
            wordToSpan.setSpan(redSpan, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return wordToSpan;
        }

        /**
         * Maps level 1, 2 and 3 to the icons type4, type3 and type2; any other level, including 0
         * or a negative value, falls back to type1.
         */
        private int getLevelIcon(int level) {
            switch (level) {
                case 1:
                    return R.drawable.ic_agent_type4;
                case 2:
                    return R.drawable.ic_agent_type3;
                case 3:
                    return R.drawable.ic_agent_type2;
                default:
                    return R.drawable.ic_agent_type1;
            }
        }
    }


}
