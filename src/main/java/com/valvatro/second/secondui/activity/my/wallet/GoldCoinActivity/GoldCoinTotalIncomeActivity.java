/*
 * Shows a total coin count taken from the intent and, for one chosen month, that month's total and
 * a list of rows. initDate sets the selected month to now and bounds the picker from a fixed first
 * month to the last day of the current month. requestData then fetches that year and month in the
 * background through AsyncTaskManager, and the result fills the month label, the empty hint and
 * the adapter. Picking a month in the year-month dialog updates select, year and month and
 * requests again, so those fields are the state that the picker and the request share.
 */
package com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.GoldCoinIncomeAdapter;
import com.valvatro.second.secondui.bean.wallet.AgentIncomesBean;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 代理累计收益：顶部是累计秒豆（MyAgentActivity 传入的 "coin"），下面按月份列出各地区带来的秒豆，
 * 每行的条长按它在当月合计中的占比（agent/get_agent_incomes）。
 */
public class GoldCoinTotalIncomeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_total_income;
    private TextView tv_time_select;
    private TextView tv_month_income;
    private TextView tv_no_data;
    private GoldCoinIncomeAdapter mAdapter;

    /**
     * startDate and endDate bound the picker; select is the month being shown and where the picker
     * opens.
     */
    private Calendar startDate, endDate, select;
    /**
     * These are the values requestData sends, with month from 1 to 12.
     */
    private int year, month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_coin_total_income);
        initView();
        initDate();
        requestData();
    }

    private void initView() {
        setTitle("累计收益");
        tv_total_income = findViewById(R.id.tv_total_income);
        tv_time_select = findViewById(R.id.tv_time_select);
        tv_month_income = findViewById(R.id.tv_month_income);
        tv_no_data = findViewById(R.id.tv_no_data);
        RecyclerView rv = findViewById(R.id.rv_income);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GoldCoinIncomeAdapter(new ArrayList<AgentIncomesBean.ResultBean.ListBean>());
        mAdapter.bindToRecyclerView(rv);
        tv_time_select.setOnClickListener(this);

        String coin = getIntent().getStringExtra("coin");
        // A missing or empty coin extra shows 0.
        tv_total_income.setText(TextUtils.isEmpty(coin) ? "0" : coin);
    }

    private void initDate() {
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        select = Calendar.getInstance();
        year = select.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0; the request wants 1 to 12.
        month = select.get(Calendar.MONTH) + 1;
        startDate.set(2019, 0, 1);
        // Ends the range on the current month's last day, so every day of this month lies inside
        // it.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        tv_time_select.setText(DateUtil.ToYM2(select.getTimeInMillis()));
    }

    private void requestData() {
        LoadDialog.show(this);
        // doInBackground reads year and month when it runs, rather than values captured when the
        // request was made.
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String parameter) throws HttpException {
                return new SealAction(GoldCoinTotalIncomeActivity.this).getAgentIncomes(year, month);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(GoldCoinTotalIncomeActivity.this);
                AgentIncomesBean bean = (AgentIncomesBean) result;
                if (bean != null && bean.getCode() == 200 && bean.getResult() != null) {
                    // An empty sumGold shows as 0 and is also the total handed to the adapter.
                    String sum = TextUtils.isEmpty(bean.getResult().getSumGold()) ? "0" : bean.getResult().getSumGold();
                    tv_month_income.setText(String.format("本月收益 %s秒豆", sum));
                    boolean empty = bean.getResult().getList() == null || bean.getResult().getList().isEmpty();
                    tv_no_data.setVisibility(empty ? View.VISIBLE : View.GONE);
                    // Every row divides by the month's total, so it is set before the rows.
                    if (!empty) {
                        mAdapter.setTotalGold(sum);
                    }
                    // An empty month gets a fresh empty list, which clears the rows of the month
                    // shown before.
                    mAdapter.setNewData(empty ? new ArrayList<AgentIncomesBean.ResultBean.ListBean>()
                            : bean.getResult().getList());
                } else {
                    // A non-200 code or a missing result keeps the old rows and only shows a
                    // toast.
                    NToast.shortToast(GoldCoinTotalIncomeActivity.this, "获取收益数据失败");
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(GoldCoinTotalIncomeActivity.this);
                NToast.shortToast(GoldCoinTotalIncomeActivity.this, "获取收益数据失败");
            }
        });
    }

    private void showTimeDialog() {
        // Only the year and month wheels are shown. The picker stays within startDate to endDate
        // and opens on select.
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date replaces select, so the next dialog opens on it. Month again
                // adds 1 to Calendar's 0-based value, so March gives 3.
                select = GoldCoinActivity.dateToCalendar(date);
                year = select.get(Calendar.YEAR);
                month = select.get(Calendar.MONTH) + 1;
                tv_time_select.setText(DateUtil.ToYM2(date.getTime()));
                requestData();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setSubmitColor(getResources().getColor(R.color.c00A6FF))
                .setCancelColor(getResources().getColor(R.color.c999999))
                .setDate(select)
                .setRangDate(startDate, endDate)
                .setTextColorCenter(getResources().getColor(R.color.c00A6FF))
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false)
                .build().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time_select) {
            showTimeDialog();
        }
    }
}
