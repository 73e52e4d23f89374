/*
 * Pages are numbered from 0 and hold up to pageSize rows. request fetches the current page: page 0
 * replaces the list, later pages are appended, and a short page ends load-more. The load-more
 * callback advances page only while mIsLoadMore is true, which request sets from the size of the
 * last page. A failed or non-200 load-more steps page back, so the same page is asked for again.
 * The post id read in onCreateView is used both for requests and for deleting comments.
 */
package com.valvatro.second.secondui.activity.find.bbs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.RecommendAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.CommentsListBean;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.MyDividerGridItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Paged list of the comments of the post passed to newInstance (the comments tab of the post
 * detail). A tap on a comment goes to the listener the host sets; a new comment (event 8)
 * reloads the list from page 0. A long press on one of my own comments offers to delete it
 * (DeleteCommentFragment); once deleted it leaves the list and event 24 lowers the tab's count.
 */
public class RecommendFragment extends BaseFragment {
    private static final int pageSize = 10;
    /**
     * Index of the last page asked for; a reload sets it back to 0.
     */
    private int page = 0;
    private final List<CommentsListBean.ResultBean> datas = new ArrayList<>();
    private RecommendAdapter adapter;
    private BaseQuickAdapter.OnItemClickListener onItemClickListener;
    /**
     * True only after a full page has arrived. It gates the next page and decides whether a
     * failure must step page back.
     */
    private boolean mIsLoadMore;
    private String id;

    public static RecommendFragment newInstance(String id) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // id is read here because onCreateView runs before onActivityCreated, whose request call
        // and later offerDelete both need it.
        id = getArguments().getString("id");
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOpenEventBus(true);
        RecyclerView recyclerView = getView().findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new MyDividerGridItemDecoration(getContext()));
        adapter = new RecommendAdapter(getContext(), datas);
        adapter.bindToRecyclerView(recyclerView);
        adapter.disableLoadMoreIfNotFullPage();
        // The listener reaches the adapter only here, so setOnItemClickListener must be called
        // before the activity is created; if it is set later, it stays in the field unused.
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setOnItemLongClickListener((a, view, position) -> offerDelete(position));
        adapter.setOnLoadMoreListener(() -> {
            // Without this check, scrolling to the end after the last page would ask for a page
            // past the end.
            if (mIsLoadMore) {
                page++;
                request();
            }
        }, recyclerView);
        request();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChange(EventMsg msg) {
        // Code 8 reloads from the first page. Other codes are ignored, including 24, which this
        // fragment posts itself after a delete.
        if (msg.getMsgCode() == 8) {
            page = 0;
            request();
        }
    }

    private boolean offerDelete(int position) {
        CommentsListBean.ResultBean comment = adapter.getItem(position);
        // Only comments whose user_id equals the stored login id can be deleted; with no login id
        // stored, the empty default fails the check and nothing is offered.
        String me = getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getString("loginid", "");
        if (comment == null || me.isEmpty() || !me.equals(comment.getUser_id())) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
        DeleteCommentFragment sheet = new DeleteCommentFragment();
        Bundle args = new Bundle();
        args.putString(DeleteCommentFragment.FEED_ID, id);
        args.putString(DeleteCommentFragment.COMMENT_ID, comment.getComment_id());
        sheet.setArguments(args);
        sheet.setCallback(new DeleteCommentFragment.DeleteCallback() {
            @Override
            public void onSuccess() {
                // The row is found again by the comment object, because the list may have been
                // reloaded while the sheet was open. If the comment is gone, nothing is removed,
                // but event 24 is still posted.
                int at = adapter.getData().indexOf(comment);
                if (at >= 0) {
                    adapter.remove(at);
                }
                EventBus.getDefault().post(new EventMsg(24));
            }

            @Override
            public void onError(String errorMessage) {
                ToastHelper.showToast(errorMessage, getContext());
            }
        });
        sheet.show(getChildFragmentManager(), "DeleteCommentFragment");
        return true;
    }

    private void request() {
        HttpMethods.getInstance().getCommenstList(id, page, pageSize, new Subscriber<CommentsListBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastHelper.showToast("请求发生错误", getContext());
                // A failed load-more steps page back, so the next scroll asks for the same page;
                // at page 0 nothing is stepped back.
                if (mIsLoadMore) {
                    if (page > 0) {
                        page--;
                    }
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onNext(CommentsListBean bean) {
                // A non-200 reply is handled like a failure, but without a toast.
                if (bean.getCode() != 200) {
                    if (mIsLoadMore) {
                        if (page > 0) {
                            page--;
                        }
                        adapter.loadMoreComplete();
                    }
                    return;
                }
                // A null result counts as an empty page, which ends load-more below.
                List<CommentsListBean.ResultBean> list = bean.getResult() == null ? new ArrayList<>() : bean.getResult();
                if (page == 0) {
                    // Page 0 replaces the rows, so a reload after a new comment does not duplicate
                    // them.
                    adapter.getData().clear();
                }
                adapter.addData(list);
                // For example, 10 rows keep load-more on and allow page 1, while 7 rows or 0 rows
                // end it. A last page of exactly 10 rows leads to one more request, which returns
                // fewer rows and ends load-more then.
                if (list.size() < pageSize) {
                    mIsLoadMore = false;
                    adapter.loadMoreEnd();
                } else {
                    mIsLoadMore = true;
                    adapter.loadMoreComplete();
                }
            }
        });
    }
}
