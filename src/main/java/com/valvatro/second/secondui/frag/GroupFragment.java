/*
 * Builds the group tab: a horizontal strip of three fixed card titles, a horizontal row of the
 * user's groups and a horizontal row of recommended groups, with a swipe-refresh layout to reload
 * them. onCreateView inflates the layout. initViews then binds the adapters and starts the first
 * two background loads, and attachListener wires clicks, pull-to-refresh and a broadcast receiver.
 * Both loads fill the fields myGroupEntities and recommends in place and then notify the adapter
 * built on that list. updateUi reruns both loads and refreshes the card strip whenever the user
 * pulls to refresh or the SHOP_GROUP_UPDATE broadcast arrives.
 */
package com.valvatro.second.secondui.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.group.GroupFindActivity;
import com.valvatro.second.secondui.activity.group.GroupRecommendActivity;
import com.valvatro.second.secondui.activity.group.GroupRecommendAdapter;
import com.valvatro.second.secondui.activity.group.MyGroupAdapter;
import com.valvatro.second.secondui.activity.group.SearchGroupActivity;
import com.valvatro.second.secondui.activity.my.mo.MyGroupActivity;
import com.valvatro.second.secondui.adapter.CardAdapter;
import com.valvatro.second.secondui.bean.MyShopGroupResultWrapper;
import com.valvatro.second.secondui.bean.response.ShopGroupRecommendResponse;
import com.valvatro.second.secondui.horizontal.HorizontalScrollView;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupResponse;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class GroupFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Broadcast action that makes this fragment reload its groups and recommendations; the
     * receiver is registered in attachListener and removed in onDestroy.
     */
    public static final String SHOP_GROUP_UPDATE = "update_shop_group";
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView btnMangerGroup;
    private TextView btnGroupRecommend;
    /**
     * Backing list of the my-group row; after every successful load it ends with one wrapper built
     * with true, which the item click handler treats as the last entry that opens group discovery.
     */
    private List<MyShopGroupResultWrapper> myGroupEntities = new ArrayList<>();
    private MyGroupAdapter myGroupAdapter;
    private GroupRecommendAdapter groupRecommendAdapter;
    /**
     * Backing list of the recommendation row, cleared and refilled on each successful load.
     */
    private List<ShopGroupRecommendResponse.ResultBean> recommends = new ArrayList<>();
    private RelativeLayout rl_search_group;
    /**
     * Adapter of the top card strip; kept as a field so updateUi can call setRefresh on it.
     */
    private CardAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_brand, container, false);
        // initViews must run before attachListener, because the listener wiring dereferences the
        // views and adapters it assigns.
        initViews(view);
        attachListener();
        return view;
    }

    private void initMyGroup() {
        // Request code 2 identifies this load; doInBackground runs off the main thread and its
        // return value is passed to onSuccess, where the UI is updated.
        AsyncTaskManager.getInstance(getActivity()).request(2, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                // Returns null when the fragment is detached, and onSuccess then skips the update
                // without touching the list.
                if (getActivity() == null)
                    return null;
                return ((BaseActivity) getActivity()).getAction().getGroups();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // The spinner is stopped on success and failure alike, since a pull to refresh
                // starts this load.
                swipeRefreshLayout.setRefreshing(false);
                if (result != null) {
                    GetGroupResponse response = (GetGroupResponse) result;
                    // Only code 200 replaces the list; any other code leaves the previously shown
                    // groups in place.
                    if (response.getCode() == 200) {
                        myGroupEntities.clear();
                        // Only groups whose type is 2 are kept; for example, groups of types 2, 1,
                        // 2 yield two wrappers plus the trailing one.
                        for (GetGroupResponse.ResultBean resultBean : response.getResult())
                            if (2 == resultBean.getType())
                                myGroupEntities.add(new MyShopGroupResultWrapper(resultBean));
                        // Re-adds the trailing wrapper that clear removed, so the row keeps its
                        // final discovery entry even when no group matches.
                        myGroupEntities.add(new MyShopGroupResultWrapper(true));
                        myGroupAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        rl_search_group = (RelativeLayout) view.findViewById(R.id.rl_search_group);

        initTopView(view);

        RecyclerView rl_my_group = (RecyclerView) view.findViewById(R.id.rl_my_group);
        RecyclerView rl_group_recommend = (RecyclerView) view.findViewById(R.id.rl_group_recommend);
        btnMangerGroup = (TextView) view.findViewById(R.id.btn_my_group_manger);
        btnGroupRecommend = (TextView) view.findViewById(R.id.btn_group_recommend_more);

        // Seeds the row with only the trailing wrapper, so the discovery entry shows before the
        // first load returns.
        myGroupEntities.add(new MyShopGroupResultWrapper(true));
        rl_my_group.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        myGroupAdapter = new MyGroupAdapter(myGroupEntities);
        // The adapter must exist before initMyGroup is called, because that load's success
        // callback notifies it.
        myGroupAdapter.bindToRecyclerView(rl_my_group);
        initMyGroup(); //初始化我的群

        rl_group_recommend.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        groupRecommendAdapter = new GroupRecommendAdapter(recommends);
        groupRecommendAdapter.bindToRecyclerView(rl_group_recommend);
        initGroupRecommend(); //初始化群推荐
    }

    private void initTopView(View view) {
        // The custom scroll view reports a release gesture, which opens group discovery just like
        // the trailing entry of the my-group row.
        HorizontalScrollView scroll_view = (HorizontalScrollView) view.findViewById(R.id.scroll_view);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The card titles are fixed here, so the strip always has three cards; a refresh only
        // calls setRefresh on the adapter.
        List<String> list = new ArrayList<>();
        list.add("新群速报");
        list.add("热门群聊");
        list.add("正在热聊");
        mAdapter = new CardAdapter(list);
        recyclerView.setAdapter(mAdapter);
        scroll_view.setOnReleaseListener(new HorizontalScrollView.OnReleaseListener() {

            @Override
            public void onRelease() {
                startActivity(new Intent(getActivity(), GroupFindActivity.class));
            }
        });
    }

    private void initGroupRecommend() {
        // Request code 1 separates this load from the my-group load; shopGroupRecommend is called
        // with 0 and 4.
        AsyncTaskManager.getInstance(getActivity()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                if (getActivity() == null)
                    return null;
                return ((BaseActivity) getActivity()).getAction().shopGroupRecommend(0, 4);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                swipeRefreshLayout.setRefreshing(false);
                if (result != null) {
                    ShopGroupRecommendResponse response = (ShopGroupRecommendResponse) result;
                    // As with the my-group load, a code other than 200 leaves the previous
                    // recommendations shown.
                    if (response.getCode() == 200) {
                        recommends.clear();
                        // The server result is added as is, so the row shows exactly what was
                        // returned, in that order.
                        recommends.addAll(response.getResult());
                        groupRecommendAdapter.notifyDataSetChanged();

                    }
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void attachListener() {
        btnMangerGroup.setOnClickListener(this);
        btnGroupRecommend.setOnClickListener(this);
        rl_search_group.setOnClickListener(this);

        // A pull reloads both rows and the card strip; each load turns the spinner off in its
        // callbacks, so whichever finishes first stops it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateUi();
            }
        });

        myGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item for the tapped position is ignored.
                MyShopGroupResultWrapper wrapper = (MyShopGroupResultWrapper) adapter.getItem(position);
                if (wrapper == null) return;
                // The trailing wrapper opens group discovery; any other entry starts a group chat
                // with the wrapped group's id converted to a string and its name.
                if (wrapper.isLast())
                    startActivity(new Intent(getActivity(), GroupFindActivity.class));
                else {
                    // The chat is started only while an activity is attached, because it needs one
                    // as its context.
                    if (getActivity() == null) return;
                    RongIM.getInstance().startGroupChat(getActivity(), "" + wrapper.getResultBean().getId(), wrapper.getResultBean().getName());
                }
            }
        });

        groupRecommendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the enter button of a recommendation item joins the group; other child
                // clicks are ignored.
                int id = view.getId();
                if (id == R.id.btn_group_recommend_enter) {
                    ShopGroupRecommendResponse.ResultBean resultBean = (ShopGroupRecommendResponse.ResultBean) adapter.getItem(position);
                    if (resultBean == null) return;
                    if (getActivity() == null) return;
                    ((BaseActivity) getActivity()).joinGroup(resultBean.getGroup_id());
                }
            }
        });

        groupRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShopGroupRecommendResponse.ResultBean resultBean = (ShopGroupRecommendResponse.ResultBean) adapter.getItem(position);
                if (resultBean == null) return;
                if (getActivity() == null) return;
                // Tapping a recommendation opens its chat only when is_join is 1; otherwise
                // nothing happens, and joining goes through the enter button.
                if (resultBean.getIs_join() == 1) {
                    RongIM.getInstance().startGroupChat(getActivity(), resultBean.getGroup_id(), resultBean.getName());
                }
            }
        });

        // Registered under SHOP_GROUP_UPDATE so other code can trigger the same reload as a pull
        // to refresh.
        BroadcastManager.getInstance(getActivity()).addAction(SHOP_GROUP_UPDATE, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUi();
            }
        });
    }

    private void updateUi() {
        initMyGroup();
        initGroupRecommend();
        // Redraws the top card strip alongside the two reloads.
        mAdapter.setRefresh();
    }

    @Override
    public void onDestroy() {
        // Removes the receiver added in attachListener, so no later broadcast calls updateUi on
        // this fragment.
        BroadcastManager.getInstance(getActivity()).destroy(SHOP_GROUP_UPDATE);
        super.onDestroy();
        if (getActivity() != null) {
            // Hands the fragment to the application's ref watcher, which tracks it after
            // destruction.
            SecondApplication.getInstance().getRefWatcher(getActivity()).watch(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the screen for each of the three views registered in attachListener; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_my_group_manger:
                startActivity(new Intent(getActivity(), MyGroupActivity.class));
                break;
            case R.id.btn_group_recommend_more:
                startActivity(new Intent(getActivity(), GroupRecommendActivity.class));
                break;
            case R.id.rl_search_group:
                startActivity(new Intent(getContext(), SearchGroupActivity.class));
                break;
        }
    }
}
