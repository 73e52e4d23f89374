/*
 * Shows a paged list of feed posts in a RecyclerView, loaded from the recommend endpoint when type
 * is 1 or from the friend circle endpoint when type is 2. onViewCreated builds the adapter and
 * empty view and starts the first load. request() then sends the current page, and TabSubscriber
 * writes the result into the adapter, replacing the list on page 0 and appending on later pages.
 * Reloads are triggered by the "update_friend" broadcast (friend circle only), by EventBus
 * messages and by load-more, which increments page. Like, unlike and shield callbacks from the
 * adapter call the server, then patch the affected row in place.
 */
package com.valvatro.second.secondui.frag.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.FriendTabAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.http.BaseListSubscriber;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.MyFeedListBean;
import com.valvatro.second.secondui.util.ItemDivider;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.secondui.view.GlideRecyclerView;
import com.valvatro.second.server.broadcast.BroadcastManager;

import io.rong.imkit.utilities.PromptPopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

public class FindTabFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, FriendTabAdapter.OnReportShieldListener {

    /**
     * Page size sent with the friend circle request. onNext checks for a full page against the
     * same constant.
     */
    private static final int LIMIT = 10;

    /**
     * Feed kind, read from the arguments in onCreate with 1 as the default. request() sends a
     * request only for 1 and 2, and shield() sends it to the server as a string.
     */
    private int type = 1;
    /**
     * Zero-based page index. onRefresh resets it and onLoadMoreRequested increments it. onNext
     * reads it to choose between replacing and appending, so it must still hold the requested page
     * when the response arrives.
     */
    private int page = 0;


    /**
     * Initial backing list handed to FriendTabAdapter. Later code reads items through
     * adapter.getData() and adapter.getItem() rather than this field, because setNewData gives the
     * adapter a different list.
     */
    private List<MyFeedListBean.ResultBean> data = new ArrayList<>();
    private FriendTabAdapter adapter;
    private BaseEmptyView emptyView;

    /**
     * The type is stored in the arguments under "type" so that onCreate can read it back when the
     * fragment is recreated.
     */
    public static FindTabFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        FindTabFragment fragment = new FindTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 1);
        }
        // Registers under the action name "update_friend". Only the friend circle tab reacts, by
        // reloading from page 0. onDestroy removes the receiver by the same name, so the two
        // strings must match.
        BroadcastManager.getInstance(getContext()).addAction("update_friend", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (type == 2) {
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BroadcastManager.getInstance(getContext()).destroy("update_friend");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setOpenEventBus(true);
        // The inflated layout root is cast directly, so R.layout.recycler_view must have a
        // GlideRecyclerView as its root view.
        GlideRecyclerView recyclerView = (GlideRecyclerView) view;

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ItemDivider divider = new ItemDivider();
        divider.setDividerWith(10);
        divider.setDividerColor(Color.parseColor("#f4f4f4"));
        recyclerView.addItemDecoration(divider);
        // Change animations are turned off so that notifyItemChanged after a like or unlike
        // redraws the row without a cross-fade. The cast assumes the default SimpleItemAnimator
        // subclass.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        adapter = new FriendTabAdapter(data, type);
        adapter.bindToRecyclerView(recyclerView);
        // Load-more starts disabled. onNext turns it on only after a page with exactly LIMIT items
        // arrives.
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnReportShieldListener(this);

        // The adapter shows this view while the list is empty. request() and TabSubscriber switch
        // it between loading, empty and network-error states.
        emptyView = new BaseEmptyView(getContext(), R.drawable.ic_no_data_post);
        adapter.setEmptyView(emptyView);

        // The first load runs here rather than in onCreate, because request() needs both emptyView
        // and adapter to exist.
        onRefresh();
    }

    @Subscribe
    public void onEventMainThread(EventMsg msg) {
        // Code 10 reloads from page 0. Codes 8 and 9 cast the message object to a String and pass
        // it to the adapter to update comments or likes. Any other code is ignored.
        switch (msg.getMsgCode()) {
            case 10:
                onRefresh();
                break;
            case 8:
                adapter.updateComments((String) msg.getObject());
                break;
            case 9:
                adapter.updateLike((String) msg.getObject());
                break;
            default:

        }
    }

    private void onRefresh() {
        page = 0;
        request();
    }

    private void request() {
        // The current adapter item count is passed into each subscriber at the moment the request
        // is sent.
        emptyView.setType(BaseEmptyView.TYPE_LOADING);
        switch (type) {
            case 1:
                // The recommend call sends no page size, yet onNext still compares the result size
                // with LIMIT. Load-more therefore stays on only if the server returns exactly 10
                // items.
                HttpMethods.getInstance()
                        .obtainRecommend(page, new TabSubscriber(getContext(), emptyView, adapter.getData().size()));
                break;
            case 2:
                HttpMethods.getInstance()
                        .obtainFriendCircle(page, LIMIT,
                                new TabSubscriber(getContext(), emptyView, adapter.getData().size()));
                break;
        }
    }

    private class TabSubscriber extends BaseListSubscriber<MyFeedListBean> {

        protected TabSubscriber(Context context, BaseEmptyView emptyView, int itemCount) {
            super(context, emptyView, itemCount);
        }

        @Override
        public void onCompleted() {
            // Both completion and error end the load-more spinner and post EventMsg(22), so code
            // 22 is posted after every request, whether it succeeds or fails.
            adapter.loadMoreComplete();
            EventBus.getDefault().post(new EventMsg(22));
        }

        @Override
        public void onError(Throwable e) {
            adapter.loadMoreComplete();
            adapter.setEnableLoadMore(false);
            emptyView.setType(BaseEmptyView.TYPE_NET_ERROR);

            EventBus.getDefault().post(new EventMsg(22));
        }

        @Override
        public void onNext(MyFeedListBean bean) {
            // For example, page 0 returning 10 items replaces the list and enables load-more,
            // while page 2 returning 7 items appends them and disables load-more. An empty result
            // also sets the empty view to TYPE_EMPTY.
            if (bean.getCode() == 200) {
                List<MyFeedListBean.ResultBean> data = bean.getResult();
                if (page == 0) {
                    adapter.setNewData(data);
                } else {
                    adapter.addData(data);
                }
                adapter.setEnableLoadMore(data.size() == LIMIT);
                if (data.isEmpty()) {
                    emptyView.setType(BaseEmptyView.TYPE_EMPTY);
                }
            } else {
                // For a non-200 code, the code is shown to the user and load-more is stopped. The
                // list is left unchanged.
                showMsg("请求出错" + bean.getCode());
                adapter.setEnableLoadMore(false);
            }
        }
    }

    /**
     * 屏蔽帖子
     *
     * @param position
     */
    private void shield(final int position) {
        // BaseQuickAdapter.getItem returns null for a position outside the data, so a stale
        // position ends here without sending a request.
        MyFeedListBean.ResultBean result = adapter.getItem(position);
        if (result == null) return;

        HttpMethods.getInstance()
                .reportShield(result.get_id(), "" + type, new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showMsg("屏蔽失败");
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Only code "200" removes the row, at the position confirmed in the
                        // dialog. Any other code, or a null body, goes to onError(null), which
                        // only shows the failure message.
                        if (baseBean != null && baseBean.code.equals("200")) {
                            showMsg("屏蔽成功");

                            adapter.getData().remove(position);
                            adapter.notifyItemRemoved(position);

                        } else {
                            onError(null);
                        }

                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        request();
    }

    @Override
    public void onReportShieldClick(int position) {
        // Shielding asks for confirmation first. Only the confirm button calls shield(position).
        PromptPopupDialog.newInstance(getContext(), "您确认屏蔽该帖子吗?")
                .setLayoutRes(R.layout.rc_dialog_popup_prompt)
                .setPromptButtonClickedListener(() -> {
                    shield(position);
                }).show();
    }

    /**
     * 点赞
     *
     * @param position
     */
    @Override
    public void onLike(int position) {
        // The like count changes only after the server answers. onNext updates the item on "200",
        // then onCompleted redraws the row. RxJava delivers onNext before onCompleted, so the
        // redraw shows the new values. An error skips both steps.
        final MyFeedListBean.ResultBean item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        String id = item.get_id();
        HttpMethods.getInstance()
                .giveLike(id, new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.code.equals("200")) {
                            // The count is adjusted locally, for example 4 likes becoming 5,
                            // instead of reloading the page.
                            item.setLike(item.getLike() + 1);
                            item.setIsLike(1);
                        } else if ("9004".equals(baseBean.code)) {
                            // 禁用提示
                            PromptPopupDialog.newInstance(getContext(),
                                    getString(R.string.you_account_can_not_do_anything_like))
                                    .setLayoutRes(R.layout.rc_dialog_popup_prompt).show();
                        }
                    }
                });
    }

    /**
     * 取消点赞
     *
     * @param position
     */
    @Override
    public void unLike(int position) {
        // Mirror of onLike: on "200" the count goes down by one and isLike becomes 0, then
        // onCompleted redraws the row.
        final MyFeedListBean.ResultBean item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        String id = item.get_id();
        HttpMethods.getInstance()
                .giveUnLike(id, new Subscriber<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.code.equals("200")) {
                            item.setLike(item.getLike() - 1);
                            item.setIsLike(0);
                        } else if ("9004".equals(baseBean.code)) {
                            // 禁言提示
                            PromptPopupDialog.newInstance(getContext(),
                                    getString(R.string.you_account_can_not_do_anything_unlike))
                                    .setLayoutRes(R.layout.rc_dialog_popup_prompt).show();
                        }
                    }
                });
    }
}
