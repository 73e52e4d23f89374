/*
 * Shows a month's coin income and spending as a paged list that can be filtered, with balance
 * totals in a header. onCreate binds the views, then initData loads the income and spending
 * category options and requests the first page. The filter state (op, type, time, page) lives in
 * fields. The "all" tab, the category pickers, the month picker, pull-to-refresh and load-more
 * each change that state and then call requestData, which sends all of it. A page-1 response
 * replaces the list and the header, a later page is appended, and mIsLoadMore decides from the row
 * count whether another page may be asked for.
 */
package com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.GoldCoinAdapter;
import com.valvatro.second.secondui.bean.wallet.GoldOptionBean;
import com.valvatro.second.secondui.bean.wallet.PointsListBean;
import com.valvatro.second.secondui.http.BaseListSubscriber;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.ItemDivider;
import com.valvatro.second.secondui.util.Resolution;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

//我的积分/秒豆
public class GoldCoinActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private RecyclerView mRv;

    private SwipeRefreshLayout refresh_layout;    //刷新
    private AppBarLayout appBarLayout;  //顶部布局

    /**
     * One-based page number. Every filter change sets it back to 1, so the next response clears
     * the list and refreshes the header.
     */
    private int page = 1;                 //页数
    /**
     * -1 sends no income/spending restriction; the pickers set it to 1 or 0.
     */
    private int op = -1;                     //收支类型 1-收入 0-支出
    /**
     * Category id copied from the picked option bean; -1 matches the "全部" entries added at index 0
     * of both option lists.
     */
    private int type = -1;

    private TextView tv_gold_coin;     //秒豆/积分
    private TextView tv_total_gold;      //累计积分/秒豆
    private TextView tv_time_select;    //时间选择
    private TextView tv_all_pay;        //积分支出
    private TextView tv_all_income;     //积分收入

    private LinearLayout fl_selector_1;
    private LinearLayout fl_selector_2;
    private LinearLayout fl_selector_3;

    private TextView tv_selector_1;
    private TextView tv_selector_2;
    private TextView tv_selector_3;

    private TextView tv_rate;           //比率

    private GoldCoinAdapter mAdapter;
    private BaseEmptyView emptyView;

    /**
     * Set only by a successful response: true when that page held the full 20 rows.
     */
    private boolean mIsLoadMore = false;                  //是否有下一页

    /**
     * Month string from DateUtil.ToYM2, sent as the "date" request parameter.
     */
    private String time;    //选择时间

    /**
     * startDate and endDate bound the month picker; select is where the picker opens and follows
     * the last month chosen.
     */
    private Calendar startDate, endDate, select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold_coin);
        initView();
        initData();
    }

    private void initView() {
        setTitle("我的秒豆");
        mRv = findViewById(R.id.rv_gold_coin);
        tv_gold_coin = findViewById(R.id.tv_gold_coin);
        tv_total_gold = findViewById(R.id.tv_total_gold);
        tv_time_select = findViewById(R.id.tv_time_select);
        tv_all_pay = findViewById(R.id.tv_all_pay);
        tv_all_income = findViewById(R.id.tv_all_income);

        fl_selector_1 = findViewById(R.id.fl_selector_1);
        fl_selector_2 = findViewById(R.id.fl_selector_2);
        fl_selector_3 = findViewById(R.id.fl_selector_3);
        tv_selector_1 = findViewById(R.id.tv_selector_1);
        tv_selector_2 = findViewById(R.id.tv_selector_2);
        tv_selector_3 = findViewById(R.id.tv_selector_3);
        tv_rate = findViewById(R.id.tv_rate);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        refresh_layout = findViewById(R.id.refresh_layout);

        appBarLayout.addOnOffsetChangedListener(this);

        fl_selector_1.setOnClickListener(this);
        fl_selector_2.setOnClickListener(this);
        fl_selector_3.setOnClickListener(this);
        tv_time_select.setOnClickListener(this);

        // Swaps the text button for a help icon and passes this activity as the click listener;
        // onClick handles it in the btn_right case.
        mHeadRightText.setVisibility(View.GONE);
        setRightButton(getResources().getDrawable(R.drawable.icon_points_help), this);
    }

    /**
     * The bean lists and the name lists are index-aligned: billList.get(i) is the name of
     * billBeanList.get(i), so a picker index maps straight back to a type.
     */
    private List<GoldOptionBean.DataBean.BillBean> billBeanList;
    private List<GoldOptionBean.DataBean.IncomeBean> incomeBeanList;
    private List<String> incomeList;
    private List<String> billList;

    private void initData() {
        incomeBeanList = new ArrayList<>();
        billBeanList = new ArrayList<>();
        incomeList = new ArrayList<>();
        billList = new ArrayList<>();
        // The label and the request month both start at the current month.
        tv_time_select.setText(DateUtil.ToYM2(System.currentTimeMillis()));
        time = DateUtil.ToYM2(System.currentTimeMillis());
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new ItemDivider().setDividerColor(getResources().getColor(R.color.color_gray_e2e2e2)).setDividerWith(Resolution.getInstance().dp2px(1)));
        // The adapter starts empty; the empty view shows loading, no-data or error states as
        // BaseListSubscriber switches it.
        mAdapter = new GoldCoinAdapter(new ArrayList<>());
        mAdapter.bindToRecyclerView(mRv);
        emptyView = new BaseEmptyView(this, R.drawable.ic_no_data_points, "暂无秒豆");
        mAdapter.setEmptyView(emptyView);

        initListener();
        // Must run before showTimeDialog can be used, because the picker reads startDate, endDate
        // and select.
        initDate();
        LoadDialog.show(this);
        // The options request and the first list request run at the same time; until options
        // arrive the picker lists are empty, which onOptionsSelect guards against.
        getOptionData();
        getData();
    }

    private void getOptionData() {
        HttpMethods.getInstance().goldOption(new Subscriber<GoldOptionBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("e", e.getMessage());
            }

            @Override
            public void onNext(GoldOptionBean bean) {
                // The type -1 entries are put first, so picker index 0 means every category of
                // that direction, e.g. op 1 with type -1 is all income.
                if (bean.getCode() == 200){
                    billBeanList.add(new GoldOptionBean.DataBean.BillBean(-1,"全部支出"));
                    incomeBeanList.add(new GoldOptionBean.DataBean.IncomeBean(-1,"全部收入"));

                    billBeanList.addAll(bean.getData().getBill());
                    incomeBeanList.addAll(bean.getData().getIncome());
                    for (GoldOptionBean.DataBean.BillBean billBean : billBeanList){
                        billList.add(billBean.getName());
                    }
                    for (GoldOptionBean.DataBean.IncomeBean incomeBean : incomeBeanList){
                        incomeList.add(incomeBean.getName());
                    }
                }
            }
        });
    }

    /**
     * Puts the tabs, month and filters back to their default "all" state and asks for page 1.
     */
    private void getData() {
        tv_selector_2.setText("收入");
        tv_selector_3.setText("支出");
        fl_selector_2.setSelected(false);
        fl_selector_3.setSelected(false);
        fl_selector_1.setSelected(true);
        time = DateUtil.ToYM2(System.currentTimeMillis());
        op = -1;
        type = -1;
        page = 1;
        LoadDialog.show(this);
        requestData();
    }

    //事件监听
    private void initListener() {

        /**
         * 刷新监听。
         */
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current month, op and type and only restarts at page 1.
                page = 1;
                requestData();
            }
        });


        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ignores load-more once a short page has shown that there are no more rows.
                if (mIsLoadMore) {
                    page++;
                    requestData();
                }
            }
        }, mRv);

    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        // Page size 20; onNext treats fewer than 20 rows as the last page, so the two numbers must
        // stay equal.
        map.put("page_num", 20);
        map.put("page", page);
        map.put("date", time);
        map.put("op", op);
        map.put("type", type);
        emptyView.setType(BaseEmptyView.TYPE_LOADING);
        // The current row count is handed to BaseListSubscriber along with the empty view it
        // updates.
        HttpMethods.getInstance().golddetail(map, new BaseListSubscriber<PointsListBean>(this, emptyView, mAdapter.getData().size()) {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Stops the load-more footer spinner when a further page was expected.
                if (mIsLoadMore) mAdapter.loadMoreComplete();
                // The failed page is requested again on the next load-more.
                if (page > 1) page--;
                // Also stops the pull-to-refresh spinner if this request came from a swipe.
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
            }

            @Override
            public void onNext(PointsListBean pointsListBean) {
                super.onNext(pointsListBean);
                // For a non-200 code only a toast is shown; the list and the header keep their old
                // content.
                if (pointsListBean.getCode() == 200) {
                    List<PointsListBean.DataBean.CollBean> data = pointsListBean.getData().getColl();
                    if (refresh_layout.isRefreshing()) {
                        refresh_layout.setRefreshing(false);
                    }
                    // Page 1 clears the old rows and rewrites the header totals; later pages only
                    // append. Example: pages of 20, 20 and 7 rows give 47 rows in total, and
                    // load-more ends after the third page.
                    if (page == 1) {
                        mAdapter.getData().clear();
                        setData(pointsListBean.getData());
                    }
                    mAdapter.addData(data);
                    // If the total is an exact multiple of 20, e.g. 40 rows, the pages come back
                    // as 20, 20 and 0, and the empty third page ends load-more.
                    if (data.size() < 20) {  //全部加载完毕
                        mIsLoadMore = false;
                        mAdapter.loadMoreEnd();
                    } else {
                        mIsLoadMore = true;
                        mAdapter.loadMoreComplete();
                    }
                } else {
                    NToast.showToast(GoldCoinActivity.this, R.string.request_data_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Fills the header from the first page only. A null coin or total income leaves the previous
     * text; income gets a leading plus, e.g. 35 becomes "+35".
     */
    private void setData(PointsListBean.DataBean data) {
        if (null != data.getCoin())
            tv_gold_coin.setText(data.getCoin());
        tv_all_income.setText(String.format("+%s", data.getIncome()));
        tv_all_pay.setText(String.valueOf(data.getBill()));
        if (null != data.getTotalIncome())
            tv_total_gold.setText(String.format("累计秒豆: %s", data.getTotalIncome()));
        tv_rate.setText(data.getRate());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:// 说明
                // Opens the help page in ShoppingWebActivity, with the title shown.
                Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                intent.putExtra("showTitle", true);
                intent.putExtra("title", "帮助说明");
                intent.putExtra("weburl", "http://mall.example/#/coinhelp");
                startActivity(intent);

                break;
            // "All" tab: resets both picker labels, shows both totals and clears op and type, but
            // keeps the chosen month.
            case R.id.fl_selector_1://全部
                tv_selector_2.setText("收入");
                tv_selector_3.setText("支出");
                fl_selector_2.setSelected(false);
                fl_selector_3.setSelected(false);
                fl_selector_1.setSelected(true);
                tv_all_pay.setVisibility(View.VISIBLE);
                tv_all_income.setVisibility(View.VISIBLE);
                op = -1;
                type = -1;
                page = 1;
                LoadDialog.show(this);
                requestData();
                break;
            case R.id.fl_selector_2://收入
                // 1 selects income and 0 selects spending, which is the op value sent.
                showSelect("收入", 1);
                break;
            case R.id.fl_selector_3://支出
                showSelect("支出", 0);
                break;
            case R.id.tv_time_select:
                showTimeDialog();
                break;
        }
    }

    private void initDate() {
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        select = Calendar.getInstance();

        // Calendar months are zero-based, so (2019, 0, 1) is 1 January 2019, the earliest month
        // the picker offers.
        startDate.set(2019, 0, 1);
        // Ends the range on the last day of the current month, e.g. day 30 in April or 29 in a
        // leap February.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    //时间选择弹窗
    private void showTimeDialog() {

        // On confirm, the label, select and time are updated together, then page 1 is reloaded
        // with the current op and type.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv_time_select.setText(DateUtil.ToYM2(date.getTime()));
                select = dateToCalendar(date);
                time = DateUtil.ToYM2(date.getTime());
                LoadDialog.show(mContext);
                page = 1;
                requestData();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setOutSideCancelable(true)
                .isCyclic(false)// 是否循环滚动
                .setSubmitColor(getResources().getColor(R.color.c00A6FF))
                .setCancelColor(getResources().getColor(R.color.c999999))
                .setDate(select)
                .setRangDate(startDate, endDate)
                .setTextColorCenter(getResources().getColor(R.color.c00A6FF))
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }

    /**
     * Index of the last option picked. Both pickers share it, so opening the other picker
     * pre-selects the same index.
     */
    private int options;

    //选择收支类型
    private void showSelect(String title, final int opType) {
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Returns early if the options request has not yet filled the chosen list, so
                // get(options1) cannot run on an empty list.
                if (opType == 0 ? billBeanList.isEmpty() : incomeBeanList.isEmpty()) return;
                options = options1;
                // Spending branch: its label shows the chosen category, the income label is reset
                // and only the spending total stays visible. The else branch is the mirror for
                // income.
                if (opType == 0) {
                    tv_selector_3.setText(billBeanList.get(options1).getName());
                    type = billBeanList.get(options1).getType();
                    op = opType;

                    fl_selector_3.setSelected(true);
                    fl_selector_2.setSelected(false);
                    fl_selector_1.setSelected(false);
                    tv_selector_2.setText("收入");
                    tv_all_pay.setVisibility(View.VISIBLE);
                    tv_all_income.setVisibility(View.INVISIBLE);
                } else {
                    tv_selector_2.setText(incomeBeanList.get(options1).getName());
                    type = incomeBeanList.get(options1).getType();
                    op = opType;

                    fl_selector_3.setSelected(false);
                    fl_selector_2.setSelected(true);
                    fl_selector_1.setSelected(false);
                    tv_selector_3.setText("支出");
                    tv_all_pay.setVisibility(View.INVISIBLE);
                    tv_all_income.setVisibility(View.VISIBLE);
                }

                LoadDialog.show(mContext);
                page = 1;
                requestData();
            }
        })
                .setTitleText(title)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setTitleColor(getResources().getColor(R.color.c00A6FF))
                .setOutSideCancelable(true)
                .setSubmitColor(getResources().getColor(R.color.c00A6FF))
                .setCancelColor(getResources().getColor(R.color.c999999))
                .setTextColorCenter(getResources().getColor(R.color.c00A6FF))
                .setSelectOptions(options)
                .build();
        // Fills the wheel after build with the name list that lines up with the bean list the
        // listener reads.
        if (opType == 0) {
            optionsPickerView.setPicker(billList);

        } else {
            optionsPickerView.setPicker(incomeList);

        }
        optionsPickerView.show();
    }

    /**
     * date类型转换为calendar类型
     */
    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Swipe-to-refresh works only at offset 0, when the app bar is fully expanded, so a pull
        // while it is collapsed scrolls the header instead.
        refresh_layout.setEnabled(i == 0);

    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the app bar's listeners before teardown.
        if (appBarLayout != null) appBarLayout.removeOnOffsetChangedListener(this);
        super.onDestroy();
    }
}
