/*
 * Shows one page of groups in a list and lets the user join a group or open its chat. The page
 * kind arrives as an argument from newInstance: RECOMMEND_GROUP_MORE loads recommended groups, any
 * other value except -1 loads the groups of that category, and -1 loads nothing. Both loaders run
 * in the background through AsyncTaskManager and, on a response with code 200, replace the
 * contents of the recommends list that the adapter displays. A local update_shop_group broadcast
 * repeats the same load, and that action is released in onDestroy.
 */
package com.valvatro.second.secondui.activity.group.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.valvatro.second.secondui.bean.response.ShopGroupRecommendResponse;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class FindGroupContentFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private FindGroupContentAdapter findGroupContentAdapter;
    /**
     * Handed to the adapter once; the loaders clear and refill this same instance, so the adapter
     * sees new data without being replaced.
     */
    private List<ShopGroupRecommendResponse.ResultBean> recommends = new ArrayList<>();
    private static final String TYPE = "type";
    /**
     * 推荐群
     */
    public static final int RECOMMEND_GROUP_MORE = 291;
    /**
     * -1 means no page kind, and both initViews and the broadcast receiver then skip loading.
     */
    private int type = -1;

    /**
     * Stores the page kind in the fragment's arguments, where initViews reads it; for example
     * newInstance(RECOMMEND_GROUP_MORE) makes a recommended-groups page.
     */
    public static FindGroupContentFragment newInstance(int type) {
        FindGroupContentFragment fragment = new FindGroupContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater
            , @Nullable ViewGroup container
            , @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_group, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and the adapter are set up before the receiver is registered, so a broadcast
        // always finds the adapter in place.
        initViews();
        addBroadCastAction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the update_shop_group action registered in addBroadCastAction.
        BroadcastManager.getInstance(getActivity()).destroy("update_shop_group");
    }

    private void addBroadCastAction() {
        BroadcastManager.getInstance(getActivity()).addAction("update_shop_group", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Same branching as the end of initViews: recommended groups for
                // RECOMMEND_GROUP_MORE, the category's groups for any other kind.
                if (type == -1) {
                    return;
                }
                if (type == RECOMMEND_GROUP_MORE) {
                    initGroupData();
                } else {
                    initTypeGroupData();
                }
            }
        });
    }

    private void initViews() {
        // getView is non-null here because onCreateView has already returned the inflated layout.
        recyclerView = getView().findViewById(R.id.rl_contents);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        findGroupContentAdapter = new FindGroupContentAdapter(recommends);
        findGroupContentAdapter.bindToRecyclerView(recyclerView);
        findGroupContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Joining is delegated to the host activity, which must be a BaseActivity for this
                // cast to succeed.
                if (view.getId() == R.id.btn_enter) {
                    ShopGroupRecommendResponse.ResultBean item = (ShopGroupRecommendResponse.ResultBean) adapter.getItem(position);
                    ((BaseActivity) getActivity()).joinGroup(item.getGroup_id());
                }

            }
        });
        findGroupContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShopGroupRecommendResponse.ResultBean item = (ShopGroupRecommendResponse.ResultBean) adapter.getItem(position);
                // Only joined groups open a chat; tapping a row whose group is not joined does
                // nothing.
                if (item.getIs_join() == 1) {
                    RongIM.getInstance().startGroupChat(getActivity(), item.getGroup_id(), item.getName());
                }
            }
        });
        // Bundle.getInt returns 0 when the key is missing, so only an explicit -1 reaches the
        // early return.
        type = getArguments().getInt(TYPE);
        if (type == -1) {
            return;
        }
        if (type == RECOMMEND_GROUP_MORE) {
            initGroupData();
        } else {
            initTypeGroupData();
        }
    }

    private void initTypeGroupData() {
        AsyncTaskManager.getInstance(getActivity()).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Runs off the main thread and asks the host's action for groups of this page's
                // category, passing 0 and 100 as the remaining arguments.
                return ((BaseActivity) getActivity()).getAction().findShopGroupByType(type, 0, 100);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // The dialog is dismissed on success and failure alike, although this loader does
                // not show it itself.
                LoadDialog.dismiss(getActivity());
                if (result != null) {
                    ShopGroupRecommendResponse shopGroupRecommendResponse = (ShopGroupRecommendResponse) result;
                    // Any response code other than 200 leaves the current list untouched.
                    if (shopGroupRecommendResponse != null && shopGroupRecommendResponse.getCode() == 200) {
                        recommends.clear();
                        recommends.addAll(shopGroupRecommendResponse.getResult());
                        findGroupContentAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getActivity());
            }
        });
    }

    private void initGroupData() {
        // Shows the loading dialog that both callbacks below dismiss.
        LoadDialog.show(getActivity());
        AsyncTaskManager.getInstance(getActivity()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Requests recommended groups with the arguments 0 and 10 through a new
                // SealAction.
                return new SealAction(getActivity()).shopGroupRecommend(0, 10);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(getActivity());
                if (result != null) {
                    ShopGroupRecommendResponse shopGroupRecommendResponse = (ShopGroupRecommendResponse) result;
                    if (shopGroupRecommendResponse != null && shopGroupRecommendResponse.getCode() == 200) {
                        // Clearing before addAll replaces the previous results instead of
                        // appending to them.
                        recommends.clear();
                        recommends.addAll(shopGroupRecommendResponse.getResult());
                        findGroupContentAdapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(getActivity());
            }
        });
    }
}
