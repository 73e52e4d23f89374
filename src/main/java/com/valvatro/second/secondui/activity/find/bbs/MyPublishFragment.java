/*
 * Shows a paged list of feed posts: either the current user's own posts, or another user's,
 * depending on the type and Friend in the arguments. requestData resets to page 0 and replaces the
 * list. The load-more listener advances page and appends, and onError steps page back when an
 * append fails. Tapping an item opens a text post's detail screen or hands poster JSON to
 * CommonManager. Edit, called by the adapter, opens a delete menu; confirming it deletes the post
 * and reloads from page 0.
 */
package com.valvatro.second.secondui.activity.find.bbs;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.db.Friend;
import com.valvatro.second.secondui.adapter.FindContentAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.http.BaseListSubscriber;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.http.bean.response.PosterInfo;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.SimpleDividerDecoration;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.util.preview.CommonManager;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.BottomMenuDialog;
import com.valvatro.second.server.widget.LoadDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class MyPublishFragment extends BaseFragment implements FindContentAdapter.OnClickActionListener {
    private RecyclerView mRv;
    private int page = 0;
    private int pageSize = 10;
    /**
     * True while the latest request is an append. The load-more listener sets it and only
     * requestData clears it, so it decides both how onNext applies a reply and whether onError
     * rolls page back.
     */
    private boolean mIsLoadMore;
    private List<MyFeedListBean.ResultBean> list = new ArrayList<>();
    private FindContentAdapter findContentAdapter;
    private BaseEmptyView emptyView;
    private BottomMenuDialog dialog;
    private Friend mFriend;
    private String type;
    /**
     * Passed to the detail screen: true for the own-feed list (type 0), false when the fragment
     * shows another user's posts.
     */
    private boolean isShow = true;
    /**
     * Type from the arguments: 0 or absent means the own feed, and any other value fetches the
     * posts of mFriend's user id.
     */
    private int type1;

    public static MyPublishFragment newInstance() {
        return new MyPublishFragment();
    }

    public static MyPublishFragment newInstance(int type,Friend friend) {

        MyPublishFragment fragment = new MyPublishFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putParcelable("friend",friend);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read only when a Friend is present; newInstance() sets none, so type1
        // stays 0 and isShow stays true.
        if(getArguments() != null&&getArguments().getParcelable("friend") != null) {
            mFriend = getArguments().getParcelable("friend");
            type1 = getArguments().getInt("type");
      if (type1 == 0){
          isShow = true;
      }else {
          isShow = false;
      }

        }

        return inflater.inflate(R.layout.fragment_my_publish, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come before initData, because request hands emptyView and
        // findContentAdapter to the subscriber.
        setOpenEventBus(true);
        initView(view);
        initData();
    }

    private void initData() {
        LoadDialog.show(getContext());
        requestData();
    }

    private void requestData() {
        page = 0;
        mIsLoadMore = false;
        request();
    }

    private void initView(View v) {
        mRv = v.findViewById(R.id.recyclerview);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.addItemDecoration(new SimpleDividerDecoration(getContext(), R.dimen.dp_4));
        // type1 is already set here, because onCreateView runs before onViewCreated.
        findContentAdapter = new FindContentAdapter(list,this,type1);
        findContentAdapter.bindToRecyclerView(mRv);
        findContentAdapter.disableLoadMoreIfNotFullPage();
        emptyView = new BaseEmptyView(getContext(), R.drawable.ic_no_data_publish );
        findContentAdapter.setEmptyView(emptyView);
        // The empty view starts in its loading state, and every request passes it to
        // BaseListSubscriber.
        emptyView.setType(BaseEmptyView.TYPE_LOADING);
        attachListener();
    }

    private void attachListener() {
        findContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (MyUtils.getInstance().isFastClick()) {
                    return;
                }
                MyFeedListBean.ResultBean bean = (MyFeedListBean.ResultBean) adapter.getData().get(position);
                // Item type 0 is a plain post and opens in the detail screen. Any other type keeps
                // poster data as JSON in its content text; if that text parses to null, nothing
                // opens.
                if (bean.getItemType() == 0) {
                    Intent intent = new Intent(getContext(), CommentsDetailActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("isShow",isShow);
                    startActivity(intent);
                } else {
                    PosterInfo posterInfo = JSON.parseObject(bean.getContent().getText(), PosterInfo.class);
                    if (posterInfo != null) {
                        PosterItemModel model = PosterInfo.format(posterInfo);
                        CommonManager.click(view.getContext(), model);
                    }

                }
            }
        });

        findContentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with page 0 loaded, this asks for page 1. If that request fails,
                // onError sets page back to 0, so the next scroll retries page 1.
                page++;
                mIsLoadMore = true;
                request();
            }
        }, mRv);
    }

    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        // Codes 10 and 14 reload the whole list from page 0. Codes 9 and 8 send no request; they
        // pass the message's String object to the adapter's updateLike or updateComments.
        switch (msg.getMsgCode()) {
            case 10:
            case 14:
                requestData();
                break;
            case 9:
                findContentAdapter.updateLike((String) msg.getObject());
                break;
            case 8:
                findContentAdapter.updateComments((String) msg.getObject());
                break;
        }
    }

    private void request() {
        // Both branches handle replies the same way and differ only in the feed they request: own
        // posts for type1 0, mFriend's posts otherwise, which needs mFriend to be non-null.
        if(type1 == 0) {
            // The adapter's current item count is read when the request starts, before the reply
            // changes it.
            HttpMethods.getInstance().myFeedList(page, pageSize, new BaseListSubscriber<MyFeedListBean>(getContext(), emptyView, findContentAdapter.getData().size()) {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (mIsLoadMore) {
                        page--;
                        findContentAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onNext(MyFeedListBean bean) {
                    super.onNext(bean);
                    if (bean.getCode() == 200) {
                        if (mIsLoadMore) {
                            findContentAdapter.addData(bean.getResult());
                            // A reply shorter than pageSize, for example 6 of 10, is the last
                            // page, so load-more ends; a full page leaves it open for the next
                            // scroll.
                            if (bean.getResult().size() < pageSize)
                                findContentAdapter.loadMoreEnd();
                            else
                                findContentAdapter.loadMoreComplete();
                        } else {
                            // A reply that is not an append replaces every item; this is how
                            // requestData refreshes the list after a delete or an event.
                            findContentAdapter.setNewData(bean.getResult());
                        }
                    } else {
                        ToastHelper.showToast("请求数据失败", getContext());
                    }
                }
            });
        }else {
            HttpMethods.getInstance().myFeedList(page, pageSize,mFriend.getUserId(), new BaseListSubscriber<MyFeedListBean>(getContext(), emptyView, findContentAdapter.getData().size()) {
                @Override
                public void onCompleted() {
                    super.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (mIsLoadMore) {
                        page--;
                        findContentAdapter.loadMoreComplete();
                    }
                }

                @Override
                public void onNext(MyFeedListBean bean) {
                    super.onNext(bean);
                    if (bean.getCode() == 200) {
                        if (mIsLoadMore) {
                            findContentAdapter.addData(bean.getResult());
                            if (bean.getResult().size() < pageSize)
                                findContentAdapter.loadMoreEnd();
                            else
                                findContentAdapter.loadMoreComplete();
                        } else {
                            findContentAdapter.replaceData(bean.getResult());
                        }
                    } else {
                        NToast.showToast(getContext(), "请求数据失败", 0);
                    }
                }
            });
        }
    }




    @Override
    public void Edit(String id) {

        showPhotoDialog(id);

    }

    @TargetApi(23)
    private void showPhotoDialog(String id) {
        // Any menu still open is closed first, so the field tracks only one dialog.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = new BottomMenuDialog(getContext(), "删除", "取消");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                requestDel(id);
            }
        });

        dialog.setMiddleListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void requestDel(String id) {
        LoadDialog.show(getContext());
        // On code 200 the list reloads from page 0 so the deleted post disappears; any other code,
        // or an error, leaves the list as it was.
        HttpMethods.getInstance().delSns(id, new Subscriber<BaseResponse>() {
            @Override
            public void onCompleted() {
                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
                ToastHelper.showToast("请求失败", getContext());
            }

            @Override
            public void onNext(BaseResponse bean) {
                if (bean.getCode() == 200) {
                    ToastHelper.showToast("删除成功", getContext());
                    requestData();
                } else {
                    ToastHelper.showToast("删除失败", getContext());

                }
            }
        });
    }
}
