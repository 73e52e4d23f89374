/*
 * Lists the users who liked one item, identified by the id passed to newInstance, in a paged
 * RecyclerView. request fetches page `page` with 10 entries per page. A reply for page 0 replaces
 * the list, later pages are appended, and a short page ends load-more. Scrolling to the end
 * advances page only while mIsLoadMore is true. EventBus messages with code 8 or 9 reset page to 0
 * and reload. Tapping a user's photo opens that user's detail screen.
 */
package com.valvatro.second.secondui.activity.find.bbs;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.adapter.LikeAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.LikeListBean;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.MyDividerGridItemDecoration;
import com.valvatro.second.server.utils.NLog;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class LikeFragment extends BaseFragment {
    private static final String TAG = "LikeFragment";
    /**
     * Entries asked for per request. onNext decides whether more pages exist by comparing the
     * reply size with 10, so the two values are kept equal.
     */
    private static final int pageSize = 10;
    private int page = 0;
    private List<LikeListBean.ResultBean> datas;
    private RecyclerView recyclerView;
    private LikeAdapter likeAdapter;
    /**
     * True only after the last reply held a full page; it gates the load-more listener and the
     * page rollback in onError. It starts false, so nothing beyond page 0 is requested until a
     * full first page arrives.
     */
    private boolean mIsLoadMore;
    private String id;


    public static LikeFragment newInstance(String id) {
        LikeFragment fragment = new LikeFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments is assumed non-null here, so the fragment must be created through
        // newInstance.
        id = getArguments().getString("id");
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOpenEventBus(true);
        initView();
        // initView must run first, because the callbacks in request use likeAdapter, which
        // initView creates.
        initData();
    }


    private void initData() {
        // The loading dialog is shown only for this first load; onCompleted or onError closes it.
        LoadDialog.show(getContext());
        request();
    }

    private void initView() {
        recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new MyDividerGridItemDecoration(getContext()));
        datas = new ArrayList<>();
        likeAdapter = new LikeAdapter(datas);
        likeAdapter.bindToRecyclerView(recyclerView);
        likeAdapter.openLoadAnimation();
        likeAdapter.disableLoadMoreIfNotFullPage();
        attachListener();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeChange(EventMsg msg) {
        // Code 9 resets to page 0 and reloads on the main thread; the code-8 handler below does
        // the same for its code.
        if (msg.getMsgCode() == 9) {
            page = 0;
            request();
        }
    }


    private void attachListener() {
        likeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_user_photo:

                        // A tap on a missing entry, or on one with no user id, is ignored and no
                        // Friend is built for it.
                        if (datas.get(position) == null || TextUtils.isEmpty(datas.get(position).getUser_id())) {
                            return;
                        }
                        Intent intent = new Intent(getContext(), UserDetailActivity.class);
                        intent.putExtra("friend", new Friend(datas.get(position).getUser_id(), datas.get(position).getUser().getNickname(), Uri.parse(datas.get(position).getUser().getPortrait_uri())));
                        // The Friend carries the user id, nickname and portrait URI; type 1 goes
                        // to UserDetailActivity alongside it.
                        intent.putExtra("type", 1);
                        getActivity().startActivity(intent);
                        break;
                }


            }
        });
        likeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: after page 0 returns 10 entries, mIsLoadMore is true and this requests
                // page 1. If page 1 returns 4 entries, mIsLoadMore becomes false and further
                // scrolling sends nothing.
                if (mIsLoadMore) {
                    page++;
                    request();
                }
            }
        }, recyclerView);
    }


    /**
     * Code 8 reloads from page 0. onNext clears the list when page is 0, so the old entries are
     * replaced rather than appended to.
     */
    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        if (msg.getMsgCode() == 8) {
            page = 0;
            request();
        }
    }


    private void request() {
        NLog.i(TAG, id);
        HttpMethods.getInstance().getLikeList(id, page, pageSize, new Subscriber<LikeListBean>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                ToastHelper.showToast("请求发生错误", getContext());
                NLog.i(TAG, e.getMessage());
                // Releases the load-more footer so it can be triggered again, and steps the page
                // counter back so the failed page is requested again.
                if (mIsLoadMore) {
                    if (page > 0) {
                        page--;
                    }
                    likeAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onNext(LikeListBean bean) {
                if (bean.getCode() == 200) {
                    List<LikeListBean.ResultBean> list = bean.getResult();
                    // Page 0 means a first load or a reset from an event, so the old entries are
                    // dropped before the new ones are added.
                    if (page == 0) {
                        likeAdapter.getData().clear();
                    }
                    likeAdapter.addData(list);
                    likeAdapter.notifyDataSetChanged();
                    // A full page of 10 keeps load-more open. Fewer entries mean the last page was
                    // reached, so the footer shows its end state and the listener stops
                    // requesting.
                    if (list.size() < 10) {
                        mIsLoadMore = false;
                        likeAdapter.loadMoreEnd();
                    } else {
                        mIsLoadMore = true;
                        likeAdapter.loadMoreComplete();
                    }
                } else {
                    // A non-200 code leaves both the list and page unchanged.
                    ToastHelper.showToast("请求失败", getContext());
                }
            }
        });
    }

}
