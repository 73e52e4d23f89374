/*
 * Shows one agent's coin profit records as a paged list grouped by month, with a header holding
 * the login nickname and avatar, the agent's gold count and level, and the month label and total.
 * initView must run before initData, because initData wires listeners to those views, and the
 * empty view must exist before any profit request sets its type. Profit pages come from one of two
 * requests: an unfiltered one, or one filtered by the year and month picked in a picker dialog.
 * Both share the page counter, the load-more flag and the adapter data. A scroll listener keeps
 * the header showing the month of the topmost row and pushes it up when the next month's first row
 * reaches it.
 */
package com.valvatro.second.secondui.frag.wallet;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.SingleAgentProfitAdapter;
import com.valvatro.second.secondui.agent.AgentConstants;
import com.valvatro.second.secondui.bean.wallet.SingleAgentBean;
import com.valvatro.second.secondui.bean.wallet.SingleAgentProfitBean;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.DateUtil;
import com.valvatro.second.secondui.util.DeviceManager;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoldCoinDetailedFragment extends BaseFragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    private RecyclerView mRv;

    private LinearLayoutManager linearLayoutManager;
    // 代理ID
    private String id;
    // 开始时间
    private Calendar startDate;
    // 结束时间
    private Calendar endDate;
    // 选择的时间
    private Calendar select;

    private TimePickerView pvTime;


    /**
     * Text of the last month picked in the dialog, as formatted by DateUtil.ToYM2.
     */
    private String time;
    private TextView tv_time_select;
    private TextView tv_all_income;
    private TextView tv_count;
    private TextView tv_name;
    private TextView tv_agent_type;
    private ImageView iv_head;
    private ConstraintLayout clTop;
    /**
     * Height of clTop, refreshed on each scroll-state change. Until the first such change it stays
     * 0, so the push-up offset in onScrolled is not applied.
     */
    private int mSuspensionHeight;
    /**
     * Set to the adapter's data list after each successful load; the scroll listener indexes into
     * it by adapter position.
     */
    private List<SingleAgentProfitBean.ResultBean> list;
    /**
     * First visible adapter position last seen by the scroll listener; the header reflects this
     * row's month.
     */
    private int mCurrentPosition = 0;
    private SingleAgentProfitAdapter mAdapter;

    /**
     * True only when the last page came back with 20 rows, so the load-more callback knows another
     * page may exist.
     */
    private boolean mIsLoadMore = false;
    private SharedPreferences sp;
    private AppBarLayout appBarLayout;
    private SwipeRefreshLayout refresh_layout;
    /**
     * One-based page number, sent to the server as a string and reset to 1 on refresh or on a new
     * month selection.
     */
    private int page = 1;
    // 年
    private int year;
    // 月
    private int month;
    // 暂无数据
    private TextView tv_no_data;
    private BaseEmptyView emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gold_coin_detailed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initView(View view) {
        // The "config" preferences supply the login nickname and portrait shown in the header.
        sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        mRv = view.findViewById(R.id.rv_gold_coin);
        tv_time_select = view.findViewById(R.id.tv_time_select);
        tv_all_income = view.findViewById(R.id.tv_all_income);
        tv_count = view.findViewById(R.id.tv_count);
        tv_name = view.findViewById(R.id.tv_name);
        tv_agent_type = view.findViewById(R.id.tv_agent_type);
        iv_head = view.findViewById(R.id.iv_head);
        clTop = view.findViewById(R.id.cl_top);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        refresh_layout = view.findViewById(R.id.refresh_layout);
        tv_no_data = view.findViewById(R.id.tv_no_data);

        // Until data arrives, the header label shows the current month.
        tv_time_select.setText(DateUtil.ToYM2(System.currentTimeMillis()));
        tv_time_select.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(this);
        tv_name.setText(sp.getString("loginnickname", ""));
        ImageLoaderManager.getInstance().displayImage(sp.getString("loginPortrait", ""), iv_head);
    }

    private void initData() {
        // The agent id comes from the fragment arguments, so the caller must supply an "id" entry.
        id = getArguments().getString("id");
        // Sets the picker's start and end range and its initial selection before showTimeDialog
        // can use them.
        initDate();
        linearLayoutManager = new LinearLayoutManager(getContext());
        mRv.setLayoutManager(linearLayoutManager);
        // Dismissed by whichever callback of the first profit request runs.
        LoadDialog.show(getContext());
        mAdapter = new SingleAgentProfitAdapter(new ArrayList<SingleAgentProfitBean.ResultBean>());
        mAdapter.bindToRecyclerView(mRv);
        emptyView = new BaseEmptyView(getContext(), R.drawable.ic_no_data_points, "暂无秒豆");
        mAdapter.setEmptyView(emptyView);
        // Both requests are issued together: code 1 fills the gold and level, code 2 fills the
        // list.
        requestAgent();
        requestAgentProfit();
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page only advances when the previous page was full; otherwise the load-more
                // request does nothing.
                if (mIsLoadMore) {
                    page++;
                    // Year and month both 0 mean no month has been picked. After picking March
                    // 2020, year is 2020 and month is 3, so paging continues with
                    // requestAgentProfitByTime.
                    if (year == 0 && month == 0) {
                        requestAgentProfit();
                    } else {
                        requestAgentProfitByTime();
                    }
                }
            }
        }, mRv);
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mSuspensionHeight = clTop.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Looks at the row just below the first visible one. If that row starts a new
                // month (isTop) and its top has reached the header's bottom, the header is pushed
                // up by the overlap. For example, a header height of 120 and a row top of 80 give
                // setY(-40), and the header then shows that next month's label and total.
                View stickyInfoView = linearLayoutManager.findViewByPosition(mCurrentPosition + 1);
                if (stickyInfoView != null) {
                    if (stickyInfoView.getTop() <= mSuspensionHeight && list.get(mCurrentPosition + 1).isTop()) {
                        clTop.setY(-(mSuspensionHeight - stickyInfoView.getTop()));
                        tv_time_select.setText(list.get(mCurrentPosition + 1).getDate());
                        tv_all_income.setText(String.format("+%s", list.get(mCurrentPosition + 1).getMonth_total()));
                    } else {
                        clTop.setY(0);

                    }
                }
                // When the first visible row changes, the header snaps back to 0 and shows that
                // row's month and total.
                if (mCurrentPosition != linearLayoutManager.findFirstVisibleItemPosition()) {
                    mCurrentPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    tv_time_select.setText(list.get(mCurrentPosition).getDate());
                    tv_all_income.setText(String.format("+%s", list.get(mCurrentPosition).getMonth_total()));
                    clTop.setY(0);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows carry their own month label with the same id, and tapping it opens the same
                // picker as the header.
                if (view.getId() == R.id.tv_time_select) {
                    showTimeDialog();
                }
            }
        });
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 but keeps the current month filter, if any.
                if (year == 0 && month == 0) {
                    page = 1;
                    requestAgentProfit();
                } else {
                    page = 1;
                    requestAgentProfitByTime();
                }
            }
        });
    }

    private void requestAgent() {
        // The doInBackground parameter named id shadows the field, so the agent id is read through
        // GoldCoinDetailedFragment.this.
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                SealAction action = new SealAction(getContext());
                return action.getSingleAgent(GoldCoinDetailedFragment.this.id);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                SingleAgentBean singleAgentBean = (SingleAgentBean) result;
                tv_count.setText(singleAgentBean.getResult().getGold());
                // The numeric level from the server is turned into display text by
                // AgentConstants.getLevel.
                tv_agent_type.setText(AgentConstants.getLevel(singleAgentBean.getResult().getLevel()));
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }


    private void requestAgentProfit() {
        // Switching the empty view to loading makes an empty list show a loading state instead of
        // "no data" while the request runs.
        emptyView.setType(BaseEmptyView.TYPE_LOADING);
        // Uses request code 2, the same code as the month-filtered request.
        AsyncTaskManager.getInstance(getContext()).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                SealAction action = new SealAction(getContext());
                return action.getSingleAgentProfit(GoldCoinDetailedFragment.this.id,
                        String.valueOf(page));
            }

            @Override
            public void onSuccess(int requestCode, final Object result) {
                LoadDialog.dismiss(getContext());
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                SingleAgentProfitBean singleAgentProfitBean = (SingleAgentProfitBean) result;
                // A code of 200 means success; any other code only shows a "request failed" toast.
                if (singleAgentProfitBean.getCode() == 200) {
                    List<SingleAgentProfitBean.ResultBean> resultList = singleAgentProfitBean.getResult();
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        mAdapter.getData().clear();
                    }
                    mAdapter.addData(resultList);
                    list = mAdapter.getData();
                    // The page size is 20. A batch of 20 leaves load-more open for the next page,
                    // while 7 rows marks the end and stops paging.
                    if (resultList.size() < 20) {
                        mIsLoadMore = false;
                        mAdapter.loadMoreEnd();
                    } else {
                        mIsLoadMore = true;
                        mAdapter.loadMoreComplete();
                    }
                    // The header shows the first row of the new batch, so loading page 2 moves it
                    // to that page's first month.
                    if (resultList.size() > 0) {
                        tv_time_select.setText(resultList.get(0).getDate());
                        tv_all_income.setText(String.format("+%s", resultList.get(0).getMonth_total()));
                    }
                    // "No data" shows only when nothing has been loaded at all.
                    if (mAdapter.getData().size() == 0) {
                        emptyView.setType(BaseEmptyView.TYPE_EMPTY);
                    }
                } else {
                    NToast.showToast(getContext(), "请求失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                // When rows already exist, a failure only stops the spinners. When the list is
                // empty, the network state decides between the error view and the empty view.
                if (mAdapter.getData().size() == 0) {
                    if (!DeviceManager.hasInternet()) {
                        emptyView.setType(BaseEmptyView.TYPE_NET_ERROR);
                    } else {
                        emptyView.setType(BaseEmptyView.TYPE_EMPTY);
                    }
                }
            }
        });
    }

    /**
     * Same flow as requestAgentProfit, but the selected year and month go to the server as well.
     */
    private void requestAgentProfitByTime() {
        emptyView.setType(BaseEmptyView.TYPE_LOADING);
        AsyncTaskManager.getInstance(getContext()).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                SealAction action = new SealAction(getContext());
                return action.getSingleAgentProfit(GoldCoinDetailedFragment.this.id,
                        String.valueOf(page),year,month);
            }

            @Override
            public void onSuccess(int requestCode, final Object result) {
                LoadDialog.dismiss(getContext());
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                SingleAgentProfitBean singleAgentProfitBean = (SingleAgentProfitBean) result;
                if (singleAgentProfitBean.getCode() == 200) {
                    List<SingleAgentProfitBean.ResultBean> resultList = singleAgentProfitBean.getResult();
                    if (page == 1) {
                        // When the chosen month has no rows, the total is reset to +0. Otherwise
                        // the header would keep the previous month's total beside the new label
                        // set by the picker.
                        if(resultList.size()<1){
                            tv_all_income.setText("+0");
                        }
                        mAdapter.getData().clear();
                    }
                    mAdapter.addData(resultList);
                    list = mAdapter.getData();
                    if (resultList.size() < 20) {
                        mIsLoadMore = false;
                        mAdapter.loadMoreEnd();
                    } else {
                        mIsLoadMore = true;
                        mAdapter.loadMoreComplete();
                    }
                    if (resultList.size() > 0) {
                        tv_time_select.setText(resultList.get(0).getDate());
                        tv_all_income.setText(String.format("+%s", resultList.get(0).getMonth_total()));
                    }
                    if (mAdapter.getData().size() == 0) {
                        emptyView.setType(BaseEmptyView.TYPE_EMPTY);
                    }
                } else {
                    NToast.showToast(getContext(), "请求失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
                if (refresh_layout.isRefreshing()) {
                    refresh_layout.setRefreshing(false);
                }
                if (mAdapter.getData().size() == 0) {
                    if (!DeviceManager.hasInternet()) {
                        emptyView.setType(BaseEmptyView.TYPE_NET_ERROR);
                    } else {
                        emptyView.setType(BaseEmptyView.TYPE_EMPTY);
                    }
                }
            }
        });
    }

    /**
     * 时间初始化
     */
    private void initDate() {
        // The picker can span from 1 January 2019 to the last day of the current month.
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        select = Calendar.getInstance();
        startDate.set(2019, 0, 1);
        // getActualMaximum gives the real month length, for example 30 in April or 29 in a
        // leap-year February. The time of day stays at the current time.
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.getActualMaximum(Calendar.DAY_OF_MONTH));

    }

    /**
     * 选择时间
     */
    private void showTimeDialog() {
        // Picking a month restarts paging at page 1 and stores the year and month. Calendar months
        // are 0-based, so January becomes 1.
        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                page = 1;
                select = dateToCalendar(date);
                year = select.get(Calendar.YEAR);
                month = select.get(Calendar.MONTH) + 1;
                time = DateUtil.ToYM2(date.getTime());
                tv_time_select.setText(time);
                LoadDialog.show(getContext());
                requestAgentProfitByTime();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setSubmitColor(getResources().getColor(R.color.c00A6FF))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.c999999))//取消按钮文字颜色
                .setDate(select)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)
                .setTextColorCenter(getResources().getColor(R.color.c00A6FF))
                .setLabel("年", "月", "", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
        pvTime.show();
    }

    /**
     * Wraps a Date in a Calendar of the default time zone and locale, so year and month can be
     * read from it.
     */
    public static Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_time_select) {
            showTimeDialog();
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is enabled only while the app bar is fully expanded, with an offset of
        // 0.
        refresh_layout.setEnabled(verticalOffset == 0);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in initView, so the app bar stops calling back into a
        // fragment whose view is gone.
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        super.onDestroyView();
    }
}
