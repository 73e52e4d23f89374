/*
 * Shows the user's points balance, income and expense totals, and a paged list of point records
 * for one month, filtered to all records, one income category or one expense category. At startup
 * the category options and the first page are requested in parallel. Every new query (filter
 * change, month pick, pull-to-refresh) resets page to 1 before calling requestData, which sends
 * page, month, op and type to the server. A sequence number raised on each first-page request lets
 * requestData drop responses from queries that a newer one has replaced. Only first-page responses
 * clear the list and refresh the summary totals.
 */
package com.valvatro.second.secondui.activity.my.wallet.points;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.PointsAdapter;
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

/**
 * 我的积分页面
 */
public class PointsActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private RecyclerView mRv;
    private TextView tv_points, tv_time_select, tv_all_pay, tv_all_income;
    private LinearLayout fl_selector_1, fl_selector_2, fl_selector_3;
    private TextView tv_selector_1, tv_selector_2, tv_selector_3;
    private PointsAdapter mAdapter;
    /**
     * startDate and endDate bound the month picker; select holds the last picked date so the
     * picker reopens on it.
     */
    private Calendar startDate, endDate, select;
    /**
     * One-based page sent to the server; every new query resets it to 1, and only load-more
     * increments it.
     */
    private int page = 1;

    private BaseEmptyView emptyView;

    /**
     * op is -1 for all records, 0 after an expense pick and 1 after an income pick; type is the
     * picked category's type, and -1 means no category.
     */
    private int op = -1, type = -1;

    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout refresh_layout;
    /**
     * getOptionData fills the bean lists, each starting with an "all" entry, and builds the string
     * lists from them in the same order, so a picker index maps straight back to its bean.
     */
    private List<GoldOptionBean.DataBean.IncomeBean> incomeBeanList;
    private List<GoldOptionBean.DataBean.BillBean> billBeanList;
    private List<String> incomeList, billList;
    /**
     * Month string sent as "date", always produced by DateUtil.ToYM2.
     */
    private String time;
    private boolean mIsLoadMore = false; //是否可以加载更多
    /**
     * requestData captures this value for each call and ignores any response whose captured value
     * no longer matches.
     */
    private int mRequestSeq; //每次从第一页加载时递增

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points_1);
        initView();
        initData();
    }

    private void initView() {
        setTitle("我的积分");
        mRv = findViewById(R.id.rv_points);
        tv_points = findViewById(R.id.tv_points);
        tv_time_select = findViewById(R.id.tv_time_select);
        tv_all_pay = findViewById(R.id.tv_all_pay);
        tv_all_income = findViewById(R.id.tv_all_income);
        fl_selector_1 = findViewById(R.id.fl_selector_1);
        fl_selector_2 = findViewById(R.id.fl_selector_2);
        fl_selector_3 = findViewById(R.id.fl_selector_3);
        tv_selector_1 = findViewById(R.id.tv_selector_1);
        tv_selector_2 = findViewById(R.id.tv_selector_2);
        tv_selector_3 = findViewById(R.id.tv_selector_3);
        appBarLayout = findViewById(R.id.appBarLayout);
        refresh_layout = findViewById(R.id.refresh_layout);
        // onOffsetChanged uses this to allow pull-to-refresh only while the bar is fully expanded;
        // onDestroy removes it.
        appBarLayout.addOnOffsetChangedListener(this);
        // 添加监听器
        fl_selector_1.setOnClickListener(this);
        fl_selector_2.setOnClickListener(this);
        fl_selector_3.setOnClickListener(this);
        tv_time_select.setOnClickListener(this);
        mHeadRightText.setVisibility(View.GONE);
        // onClick matches this header button by R.id.btn_right to open the help page.
        setRightButton(getResources().getDrawable(R.drawable.icon_points_help), this);
    }

    private void initData() {
        incomeBeanList = new ArrayList<>();
        billBeanList = new ArrayList<>();
        incomeList = new ArrayList<>();
        billList = new ArrayList<>();
        tv_selector_1.setSelected(true);
        tv_time_select.setText(DateUtil.ToYM2(System.currentTimeMillis()));
        time = DateUtil.ToYM2(System.currentTimeMillis());
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new ItemDivider().setDividerColor(getResources().getColor(R.color.color_gray_e2e2e2))
                .setDividerWith(Resolution.getInstance().dp2px(1f)));
        // Starts empty; page-1 responses clear it and every page appends to it.
        mAdapter = new PointsAdapter(new ArrayList<>());
        mAdapter.bindToRecyclerView(mRv);
        emptyView = new BaseEmptyView(this, R.drawable.ic_no_data_points, "暂无积分");
        mAdapter.setEmptyView(emptyView);
        initListener();
        // The picker bounds must exist before showTimeDialog can run.
        initDate();
        LoadDialog.show(this);
        // Neither request waits for the other, so showSelect must handle category lists that have
        // not arrived yet.
        getOptionData();
        getData();
    }

    private void getOptionData() {
        HttpMethods.getInstance().pointsOption(new Subscriber<GoldOptionBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(GoldOptionBean data) {
                // On a non-200 code or an error the lists keep their old contents, which may be
                // empty; showSelect then fetches again.
                if (data.getCode() == 200) {
                    // Clearing first keeps a repeat fetch triggered from showSelect from
                    // duplicating entries.
                    billBeanList.clear();
                    incomeBeanList.clear();
                    billList.clear();
                    incomeList.clear();
                    // The added entries carry type -1, so picking one sends the direction in op
                    // with no category filter.
                    billBeanList.add(new GoldOptionBean.DataBean.BillBean(-1, "全部支出"));
                    incomeBeanList.add(new GoldOptionBean.DataBean.IncomeBean(-1, "全部收入"));
                    billBeanList.addAll(data.getData().getBill());
                    incomeBeanList.addAll(data.getData().getIncome());
                    for (GoldOptionBean.DataBean.BillBean bean : billBeanList) {
                        billList.add(bean.getName());
                    }
                    for (GoldOptionBean.DataBean.IncomeBean bean : incomeBeanList) {
                        incomeList.add(bean.getName());
                    }
                }
            }
        });
    }

    /**
     * Resets to the unfiltered view for the current month and loads page 1; unlike the
     * fl_selector_1 click, it does not change the totals' visibility.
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
        requestData();
    }

    private void initListener() {
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the current month and filter; resetting page makes requestData start a new
                // sequence and replace the list.
                page = 1;
                requestData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // mIsLoadMore stays false until a full page of 20 arrives, so scroll events before
                // the first response or after a short page do nothing.
                if (mIsLoadMore) {
                    page++;
                    requestData();
                }
            }
        }, mRv);

    }

    private void requestData() {
        emptyView.setType(BaseEmptyView.TYPE_LOADING);
        Map<String, Object> param = new HashMap<>();
        // Page size; the size check in onNext uses the same 20.
        param.put("page_num", 20);
        param.put("page", page);
        param.put("date", time);
        param.put("op", op);
        param.put("type", type);
        // Only a first-page request starts a new sequence, so load-more requests share the number
        // of the query that began them. Example: March page 1 runs as seq 3, scrolling fetches
        // page 2 also as seq 3, then picking April starts seq 4; if the old page 2 arrives late,
        // it carries seq 3 and is dropped.
        if (page == 1) {
            mRequestSeq++;
        }
        final int seq = mRequestSeq;
        // The page is captured because the field may change before the response comes back.
        final int reqPage = page;
        HttpMethods.getInstance().scoredetail(param, new BaseListSubscriber<PointsListBean>(this, emptyView, mAdapter.getData().size()) {

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(PointsListBean bean) {
                // super.onNext runs before the staleness check, so it runs for dropped responses
                // as well.
                super.onNext(bean);
                if (seq != mRequestSeq) {
                    return;
                }
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                if (bean.getCode() != 200) {
                    NToast.showToast(PointsActivity.this, "请求数据失败", 0);
                    return;
                }
                List<PointsListBean.DataBean.CollBean> coll = bean.getData().getColl();
                // A first-page response replaces the list and updates the totals; later pages only
                // append.
                if (reqPage == 1) {
                    mAdapter.getData().clear();
                    setData(bean.getData());
                }
                mAdapter.addData(coll);
                // Example: page 1 returns 20 items, so load-more stays on; page 2 returns 7, so
                // the list ends. A total that is an exact multiple of 20 takes one more request,
                // which returns 0 items and ends the list.
                if (coll.size() < 20) {
                    mIsLoadMore = false;
                    mAdapter.loadMoreEnd();
                } else {
                    mIsLoadMore = true;
                    mAdapter.loadMoreComplete();
                }
            }
        });
    }

    private void setData(PointsListBean.DataBean data) {
        // A null score leaves the previous text; income gets a "+" prefix, and bill is shown as
        // returned.
        if (data.getScore() != null) {
            tv_points.setText(data.getScore());
        }
        tv_all_income.setText(String.format("+%s", data.getIncome()));
        tv_all_pay.setText(String.valueOf(data.getBill()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to all records and shows both totals, keeping the chosen month.
            case R.id.fl_selector_1:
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
            case R.id.fl_selector_2://选择收入
                showSelect("收入", 1);
                break;
            case R.id.fl_selector_3://选择支出
                showSelect("支出", 0);
                break;
            case R.id.tv_time_select://选择时间
                showTimeDialog();
                break;
            case R.id.btn_right://帮助
                // Opens the help page in ShoppingWebActivity with a visible title.
                Intent mI = new Intent(mContext, ShoppingWebActivity.class);
                mI.putExtra("showTitle", true);
                mI.putExtra("title", "帮助说明");
                mI.putExtra("weburl", "http://webapp.example/#/integral");
                startActivity(mI);
                break;
        }
    }

    private void initDate() {//时间选择器
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        select = Calendar.getInstance();
        //注意月份是从0-11
        startDate.set(2019, 0, 1);
        // The end bound is the last day of the current month, found with getActualMaximum, so the
        // current month can be picked.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private void showTimeDialog() {
        TimePickerView pvTime = new TimePickerBuilder(PointsActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked month becomes the query month; select keeps the full date so the next
                // opening starts there.
                tv_time_select.setText(DateUtil.ToYM2(date.getTime()));
                select = dateToCalendar(date);
                time = DateUtil.ToYM2(date.getTime());
                LoadDialog.show(mContext);
                page = 1;
                requestData();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消").setSubmitText("确定").setContentTextSize(18)
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setSubmitColor(getResources().getColor(R.color.c00A6FF))
                .setCancelColor(getResources().getColor(R.color.c999999))
                .setDate(select)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setTextColorCenter(getResources().getColor(R.color.c00A6FF))
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false)
                .build();
        pvTime.show();
    }

    /**
     * Last index picked in either category picker; it becomes the initial position of the next
     * picker opened, whichever kind it is.
     */
    private int options;

    /**
     * kind 0 opens the expense categories and kind 1 the income ones; a confirmed pick applies the
     * filter and reloads page 1.
     */
    private void showSelect(final String title, final int kind) {
        // An empty list means the options request failed or is still pending, so the user is told,
        // the fetch is retried, and no picker opens.
        if ((kind == 0 ? billBeanList : incomeBeanList).isEmpty()) {
            NToast.showToast(this, "请求数据失败", 0);
            getOptionData();
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                options = options1;
                if (kind == 0) {
                    tv_selector_3.setText(billBeanList.get(options1).getName());
                    type = billBeanList.get(options1).getType();
                    // op takes kind directly, so it is 0 for expense and 1 for income.
                    op = kind;
                    fl_selector_3.setSelected(true);
                    fl_selector_2.setSelected(false);
                    fl_selector_1.setSelected(false);
                    tv_selector_2.setText("收入");
                    tv_all_pay.setVisibility(View.VISIBLE);
                    // Only the matching total stays visible; INVISIBLE keeps its space in the
                    // layout.
                    tv_all_income.setVisibility(View.INVISIBLE);
                } else {
                    tv_selector_2.setText(incomeBeanList.get(options1).getName());
                    type = incomeBeanList.get(options1).getType();
                    op = kind;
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
        }).setTitleText(title)
                .setCancelText("取消").setSubmitText("确定")
                .setTitleColor(getResources().getColor(R.color.c00A6FF))
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setSubmitColor(getResources().getColor(R.color.c00A6FF))
                .setCancelColor(getResources().getColor(R.color.c999999))
                .setTextColorCenter(getResources().getColor(R.color.c00A6FF))
                .setSelectOptions(options)
                .build();

        // The picker items are set after build, from the string list that matches kind.
        if (kind == 0) {
            pvOptions.setPicker(billList);
        } else {
            pvOptions.setPicker(incomeList);
        }
        pvOptions.show();
    }

    /**
     * Wraps the Date in a Calendar for the default time zone so it can seed the next time picker.
     */
    public static Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is the vertical offset; 0 means the bar is fully expanded, so any collapse disables
        // refresh.
        refresh_layout.setEnabled(i == 0);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy so the bar keeps no reference to this
        // activity.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        super.onDestroy();
    }
}
