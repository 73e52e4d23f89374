/*
 * Shows a paged leaderboard for one of two ranking categories, with the user's own rank in a list
 * header. initView builds the list and header, and attachListener wires pull-to-refresh, load-more
 * and the app-bar offset before starting the first load. Refresh, tab clicks and load-more all
 * change the shared page and type fields and then call rankRequest. Its callbacks fill or extend
 * the adapter, settle the spinner and load-more footer, and step page back when a load fails. A
 * reply is applied only if the category it was requested for is still selected.
 */
package com.valvatro.second.secondui.activity.my.person.shareRank;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.RankingAdapter;
import com.valvatro.second.secondui.http.bean.response.RankResp;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.util.RankTopEndDialogUtil;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.CircleImageView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.ui.activity.BaseActivity;
import com.valvatro.second.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener, View.OnClickListener {


    private SwipeRefreshLayout mRefreshLayout;
    private AppBarLayout mAppBarLayout;
    private RecyclerView recyclerview;
    private RankingAdapter adapter;

    private List data;
    private CircleImageView iv_user_head;
    private AppCompatTextView tv_user_name;
    private AppCompatTextView tv_user_num;
    private AppCompatTextView tv_user_total;

    private TextView firstActivities;
    private TextView secondActivities;

    /**
     * Ranking category sent to the server and added to the description page address; the tabs set
     * it to 1 or 2, and 2 is selected at start.
     */
    private int type = 2;
    /**
     * 1-based page number: refresh and tab clicks reset it to 1, load-more advances it, and failed
     * loads step it back.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Cleared once a page arrives with fewer than 10 entries; after that, load-more sends no
     * requests until a page-1 reply sets it again.
     */
    private boolean mIsLoadMore = true;
    private boolean isMyRankFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        setTitleHide();
        // initData must run before initView, because the adapter is created over this list.
        initData();
        initView();
    }

    private void initData() {
        data = new ArrayList();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        View headView = View.inflate(this, R.layout.item_rank_head, null);
        iv_user_head = headView.findViewById(R.id.iv_user_head);
        tv_user_name = headView.findViewById(R.id.tv_user_name);
        tv_user_num = headView.findViewById(R.id.tv_user_num);
        tv_user_total = headView.findViewById(R.id.tv_user_total);
        tv_user_total.setTextColor(mContext.getResources().getColor(R.color.f2291FF));

        firstActivities = findViewById(R.id.first_activities);
        secondActivities = findViewById(R.id.second_activities);
        firstActivities.setOnClickListener(this);
        secondActivities.setOnClickListener(this);

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RankingAdapter(data);
        // The header with the user's avatar, name, rank and amount scrolls as the first row of the
        // list.
        adapter.addHeaderView(headView);
        adapter.bindToRecyclerView(recyclerview);
        adapter.openLoadAnimation();
        adapter.disableLoadMoreIfNotFullPage();


        attachListener();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentStatus(this);
    }

    private void attachListener() {
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner before the first request, so the first load looks like a refresh; the
        // success and failure paths turn it off.
        mRefreshLayout.setRefreshing(true);
        mAppBarLayout.addOnOffsetChangedListener(this);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the flag check, so after the end is reached each
                // further trigger still increments it; the next refresh or tab click resets it to
                // 1.
                page = page + 1;
                if (mIsLoadMore) {
                    rankRequest();
                }
            }
        }, recyclerview);
        // Initial load of page 1.
        onRefresh();

    }

    private void showRankEndDialog() {
        new RankTopEndDialogUtil(this).showDialog();
    }

    private void rankRequest() {
        // Copies of the current type and page let the callbacks spot a stale reply after a tab
        // switch and step back exactly the page that was requested.
        final int requestType = type;
        final int requestPage = page;
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(RankingActivity.this).getRank(requestType, requestPage, pageSize);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // A reply for a category that is no longer selected is dropped, e.g. a type 2 page
                // that arrives after the user tapped the first tab.
                if (requestCode == 1 && requestType == type) {
                    if (result != null) {
                        RankResp response = (RankResp) result;
                        // Any other code leaves the list and header as they are and only settles
                        // the spinner and footer.
                        if (response.getCode() == 200) {
                            RankResp.ResultBean.MyRankBean rankBean = response.getResult().getMy_rank();
                            if (rankBean != null && !isMyRankFlag) {
                                ImageLoaderManager.getInstance().displayAvatar(rankBean.getPortrait_uri(), iv_user_head);
                                tv_user_name.setText(rankBean.getNickname());
                                tv_user_num.setText("第" + rankBean.getRanking() + "名");
                                tv_user_total.setText(rankBean.getAmount());
                            }
                            List<RankResp.ResultBean.AllRankBean> datas = response.getResult().getAll_rank();

                            // Reads the current page: page 1 replaces the list and re-enables
                            // load-more, while later pages are appended.
                            if (page == 1) {
                                mIsLoadMore = true;
                                adapter.setNewData(datas);
                            } else {
                                adapter.addData(datas);
                            }
                            if (mIsLoadMore) {
                                mRefreshLayout.setRefreshing(false);
                                // A short page marks the end. With pageSize 10, a page-3 reply of
                                // 7 entries shows the end footer and stops further requests.
                                if (response.getResult().getAll_rank().size() < 10) {
                                    adapter.loadMoreEnd();
                                    mIsLoadMore = false;
                                } else {
                                    adapter.loadMoreComplete();
                                    mIsLoadMore = true;
                                }
                            }

                        } else {
                            mRefreshLayout.setRefreshing(false);
                            // Steps back so the next load-more asks for the same page again: a
                            // failed page 3 leaves page 2, and the next scroll raises it to 3
                            // again.
                            if (requestPage > 1) {
                                page = requestPage - 1;
                            }
                            adapter.loadMoreComplete();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                Log.e("hsl", result.toString());
                ToastHelper.showToast("请求发生错误", RankingActivity.this);
                mRefreshLayout.setRefreshing(false);
                // The page is restored only if no refresh or tab click reset it while this request
                // was running; if page became 1 in the meantime, it stays 1.
                if (requestPage > 1 && page == requestPage) {
                    page = requestPage - 1;
                }
                if (mIsLoadMore) {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Handles the back and description buttons; the description page gets the selected type, so it
     * matches the category on screen.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_des:
                Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                intent.putExtra("RANK_DES", "活动详情");
                intent.putExtra("weburl", "http://shop.example/#/activity?type=" + type);
                mContext.startActivity(intent);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        if (null != mAppBarLayout) {
            // Removes the listener so the app bar no longer calls back into this activity after it
            // is destroyed.
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh works only while the app bar is at offset 0, fully expanded; once the
        // bar starts to collapse, a downward drag moves the bar instead of starting a refresh.
        mRefreshLayout.setEnabled(verticalOffset == 0);
    }

    @Override
    public void onRefresh() {
        page = 1;
        rankRequest();
    }

    @Override
    public void onClick(View v) {
        // Each tab starts again at page 1; tapping the tab that is already selected just reloads
        // it.
        page = 1;
        // Both tabs are first reset to the unselected colour, so only the tapped one ends up
        // highlighted.
        firstActivities.setBackgroundColor(getResources().getColor(R.color.color_00e2e2e2));
        secondActivities.setBackgroundColor(getResources().getColor(R.color.color_00e2e2e2));

        switch (v.getId()) {
            case R.id.first_activities:
                firstActivities.setBackgroundColor(getResources().getColor(R.color.white));
                type = 1;
                break;
            case R.id.second_activities:
                secondActivities.setBackgroundColor(getResources().getColor(R.color.white));
                type = 2;
                break;
        }
        rankRequest();
    }
}
