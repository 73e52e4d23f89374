/*
 * Fetches a paged list through getRecommendList and shows each entry's nickname, date, rounded
 * portrait and an approval badge, appending pages as the user scrolls to the end. requestData
 * serves both the first load and later pages. The shared fields page and isLoadMore decide whether
 * a response replaces or extends the adapter's data and which page to ask for. Every successful
 * response also posts the server's total count on EventBus. Tapping a row looks the person up by
 * phone and opens UserDetailActivity with the id found.
 */
package com.valvatro.second.secondui.activity.my.person;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.response.GetRecommendListResponse;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.secondui.view.CustomLoadMoreView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetUserInfoByPhoneResponse;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.UserDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 推荐列表
 */
public class RecommendListFragment extends BaseFragment {

    private RecyclerView rv;
    private RecommendListAdapter adapter;
    /**
     * Set true by the first load-more request. From then on, requestData appends results and rolls
     * page back on failure.
     */
    private boolean isLoadMore;
    private int currentCount;
    private BaseEmptyView baseEmptyView;
    private List<GetRecommendListResponse.ResultBean.DataBean> resultBeanList = new ArrayList<>();
    /**
     * One-based page number. It advances before each load-more request and is decremented when
     * that request fails, so a retry asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * The total reported by the server; it is compared with the number of loaded rows to decide
     * when no pages remain.
     */
    private int totalCount = 0;
    /**
     * The pattern yields the date only, with no time of day.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static RecommendListFragment newInstance() {
        return new RecommendListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend_list, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rv = getView().findViewById(R.id.rl);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rv.setLayoutManager(linearLayoutManager);
        adapter = new RecommendListAdapter(resultBeanList);
        adapter.bindToRecyclerView(rv);
        adapter.disableLoadMoreIfNotFullPage(rv);
        baseEmptyView = new BaseEmptyView(getContext(), R.drawable.iv_no_recommend_icon, "暂无推荐的人");
        adapter.setEmptyView(baseEmptyView);
        attachRefreshListener();
        // The first load runs with page 1 and isLoadMore false, so its result replaces the adapter
        // data.
        requestData();

    }

    private void attachRefreshListener() {
        loadMoreListener();
        loadUpListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetRecommendListResponse.ResultBean.DataBean dataBean = (GetRecommendListResponse.ResultBean.DataBean) adapter.getItem(position);
                if (dataBean != null) {
                    // Rows without a phone number ignore the tap, since the lookup needs one.
                    if (!TextUtils.isEmpty(dataBean.getPhone())) {
                        getUserIdByPhone(dataBean);
                    }
                }
            }
        });
    }

    private void getUserIdByPhone(final GetRecommendListResponse.ResultBean.DataBean dataBean) {
        AsyncTaskManager.getInstance(getActivity()).request(1113, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getActivity()).getUserInfoFromPhone("86", dataBean.getPhone());
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                if (result != null) {
                    GetUserInfoByPhoneResponse response = (GetUserInfoByPhoneResponse) result;
                    if (response.getCode() == 200) {
                        // Only a 200 response with a non-empty id opens the detail screen. The
                        // Friend combines that id with the nickname and portrait already in the
                        // row. The failure callback is empty, so a failed lookup shows nothing.
                        if (!TextUtils.isEmpty(response.getResult().getId())) {
                            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                            intent.putExtra("friend", new Friend(response.getResult().getId(), dataBean.getNickname(), Uri.parse(dataBean.getPortrait_uri())));
                            getActivity().startActivity(intent);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {

            }
        });
    }

    private void loadUpListener() {
    }


    private void loadMoreListener() {
        if (adapter != null) {
            adapter.setEnableLoadMore(true);
            adapter.openLoadAnimation();
            adapter.disableLoadMoreIfNotFullPage();
            adapter.setLoadMoreView(new CustomLoadMoreView());
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Scrolling to the end flags load-more mode and moves to the next page. For
                    // example, after the first load, the first scroll requests page 2.
                    isLoadMore = true;
                    page++;
                    requestData();
                }
            }, rv);
        }
    }

    private void requestData() {
        baseEmptyView.setType(BaseEmptyView.TYPE_LOADING);
        AsyncTaskManager.getInstance(getActivity()).request(3, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getActivity()).getRecommendList(page + "", pageSize + "");
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getContext());
                if (result != null) {
                    GetRecommendListResponse response = (GetRecommendListResponse) result;
                    if (response.getCode() == 200 && response.getResult() != null) {
                        totalCount = response.getResult().getTotal();
                        // The total is posted after every successful response, including load-more
                        // pages.
                        sendEvendBrocast(totalCount + "");
                        if (response.getResult().getData() != null) {
                            if (isLoadMore) {
                                adapter.addData(response.getResult().getData());
                                // Example with totalCount 23 and pageSize 10: after page 2 there
                                // are 20 rows, so loadMoreComplete allows another request. Page 3
                                // brings 23 rows, and since 23 >= 23, loadMoreEnd stops further
                                // requests.
                                if (adapter.getData().size() >= totalCount) {
                                    adapter.loadMoreEnd();
                                } else {
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                adapter.setNewData(response.getResult().getData());
                            }
                        }
                        baseEmptyView.setType(BaseEmptyView.TYPE_EMPTY);
                    } else {
                        NToast.shortToast(getContext(), R.string.request_data_error);
                        // During load-more, the page is rolled back and loadMoreFail lets the user
                        // retry the same page.
                        if (isLoadMore) {
                            --page;
                            adapter.loadMoreFail();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getContext());
                NToast.shortToast(getContext(), R.string.request_data_error);
                if (isLoadMore) {
                    --page;
                    adapter.loadMoreFail();
                }
                // The network-error view appears only when nothing has loaded; rows already shown
                // stay visible.
                if (adapter.getData().size() == 0) {
                    baseEmptyView.setType(BaseEmptyView.TYPE_NET_ERROR);
                }
            }
        });
    }

    /**
     * When every row counted by totalCount is loaded, this turns load-more off and up-fetch on.
     * Otherwise it does the reverse and clears any up-fetch in progress.
     */
    private void checkLoadDataOnOff() {
        if (adapter.getData().size() >= totalCount) {
            adapter.setEnableLoadMore(false);
            adapter.setUpFetchEnable(true);
        } else {
            adapter.setEnableLoadMore(true);
            adapter.setUpFetching(false);
            adapter.setUpFetchEnable(false);
        }
    }

    private void sendEvendBrocast(String s) {
        // Wraps the total, as text, in an EventMsg with code 29 and posts it to any EventBus
        // subscriber.
        EventMsg eventMsg = new EventMsg(29);
        eventMsg.setValue(s);
        EventBus.getDefault().post(eventMsg);
    }

    class RecommendListAdapter extends BaseQuickAdapter<GetRecommendListResponse.ResultBean.DataBean, BaseViewHolder> {


        public RecommendListAdapter(@Nullable List<GetRecommendListResponse.ResultBean.DataBean> data) {
            super(R.layout.item_recommend_list_layout, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetRecommendListResponse.ResultBean.DataBean item) {
            // create_time is multiplied by 1000L because Date takes milliseconds, so the field is
            // read as seconds. The long literal keeps the product in long arithmetic, so a value
            // such as 1,600,000,000 does not overflow as it would in int.
            helper.setText(R.id.tv_group_detail_name, item.getNickname())
                    .setText(R.id.tv_time, simpleDateFormat.format(new Date(item.getCreate_time() * 1000L)));

            // The portrait gets corners rounded with radius 10 and falls back to the default
            // portrait drawable when loading fails.
            ImageLoaderManager.getInstance().displayImage(item.getPortrait_uri(), (ImageView) helper.getView(R.id.iv_head), RequestOptions.bitmapTransform(new RoundedCorners(10)).error(R.drawable.rc_default_portrait));

            TextView tv = helper.itemView.findViewById(R.id.tv_approve);
            int auth = item.getAuth();
            // auth 0 hides the badge. auth 1 shows it in blue, disabled so the view does not react
            // to taps.
            if (auth == 0) {
                tv.setVisibility(View.GONE);
            } else if (auth == 1) {
                tv.setText("已认证");
                tv.setTextColor(getContext().getResources().getColor(R.color.color_blue_00a6ff));
                tv.setBackground(getContext().getResources().getDrawable(R.drawable.btn_rectange_blue_approve));
                tv.setEnabled(false);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }
}
