/*
 * Hosts two tabs in a ViewPager: the groups the user belongs to and the saved groups.
 * JoinedGroupFragment loads the group list off the main thread through AsyncTaskManager, fills a
 * list shared with its adapter, and moves an empty view through loading, empty and network-error
 * states. A GROUP_LIST_UPDATE broadcast triggers the same load, and the receiver is removed in
 * onDestroy. Tapping a row opens that group's chat.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupResponse;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组: two tabs, the groups I am in (mine marked, shop groups with their icon) and the groups I
 * saved (MySaveGroupFragment). A tap opens the group's chat.
 */
public class MyGroupActivity extends BaseActivity {

    /**
     * Tab titles; their count also sets the page count, and position 0 is the joined list while
     * every other position gets MySaveGroupFragment.
     */
    static final String[] TITLES = {"我的群聊", "保存的群"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_find);
        setTitle("我的群组");
        ViewPager pager = (ViewPager) findViewById(R.id.vp_view);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it holds no fragment for that
                // position yet, so creating a new instance here is expected.
                return position == 0 ? new JoinedGroupFragment() : new MySaveGroupFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // setupWithViewPager builds the tabs from getPageTitle, so TITLES supplies the tab labels.
        tabs.setupWithViewPager(pager);
    }

    /** The groups I am in (user/groups); reloads on GROUP_LIST_UPDATE (a group left, dismissed or changed). */
    public static class JoinedGroupFragment extends BaseFragment {

        private static final String GROUP_LIST_UPDATE = "GROUP_LIST_UPDATE";
        /**
         * Backing list shared with JoinedAdapter; it is only cleared and refilled, never replaced,
         * so the adapter keeps reading the current rows.
         */
        private final List<GetGroupResponse.ResultBean> data = new ArrayList<>();
        private JoinedAdapter adapter;
        private BaseEmptyView emptyView;
        /**
         * Current user's id from the "config" preferences, compared with each group's creator id
         * in convert.
         */
        private String currentUser;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_my_publish, container, false);
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // onActivityCreated runs after onCreateView, so getView() already holds the inflated
            // layout with the list.
            currentUser = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("userid", "");
            RecyclerView list = getView().findViewById(R.id.recyclerview);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new JoinedAdapter(data);
            adapter.bindToRecyclerView(list);
            // The empty view exists before the first load, which switches it to loading straight
            // away.
            emptyView = new BaseEmptyView(getContext(), R.drawable.ic_no_data_group);
            adapter.setEmptyView(emptyView);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter a, View view, int position) {
                    // The item is read through the adapter so the position maps to the bound data;
                    // the activity check covers a tap after the fragment has detached.
                    GetGroupResponse.ResultBean group = (GetGroupResponse.ResultBean) a.getItem(position);
                    if (group != null && getActivity() != null) {
                        RongIM.getInstance().startGroupChat(getActivity(), group.getId(), group.getName());
                    }
                }
            });
            // Each broadcast reloads the whole list; the registration is keyed by the action name,
            // which onDestroy passes to destroy.
            BroadcastManager.getInstance(getActivity()).addAction(GROUP_LIST_UPDATE, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    load();
                }
            });
            load();
        }

        @Override
        public void onDestroy() {
            BroadcastManager.getInstance(getActivity()).destroy(GROUP_LIST_UPDATE);
            super.onDestroy();
        }

        private void load() {
            // Loading shows on every load, including reloads from the broadcast; the callbacks
            // below change it to empty or network error only when there are no rows.
            emptyView.setType(BaseEmptyView.TYPE_LOADING);
            // 1640 is the request code passed back to the callbacks, which do not check it.
            AsyncTaskManager.getInstance(getActivity()).request(1640, new OnDataListener() {
                @Override
                public Object doInBackground(int requestCode, String id) throws HttpException {
                    return new SealAction(getContext()).getGroups();
                }

                @Override
                public void onSuccess(int requestCode, Object result) {
                    GetGroupResponse response = (GetGroupResponse) result;
                    // A failed or non-200 response leaves the previous rows in place, e.g. 3
                    // groups already shown stay shown after a code 500 reply; only a good response
                    // with a result replaces them.
                    if (response != null && response.getCode() == 200 && response.getResult() != null) {
                        data.clear();
                        data.addAll(response.getResult());
                        adapter.notifyDataSetChanged();
                    }
                    if (data.isEmpty()) {
                        emptyView.setType(BaseEmptyView.TYPE_EMPTY);
                    }
                }

                @Override
                public void onFailure(int requestCode, int state, Object result) {
                    // The network-error state shows only when there are no rows, so after an
                    // earlier success a failed reload keeps the old list.
                    if (data.isEmpty()) {
                        emptyView.setType(BaseEmptyView.TYPE_NET_ERROR);
                    }
                }
            });
        }

        private class JoinedAdapter extends BaseQuickAdapter<GetGroupResponse.ResultBean, BaseViewHolder> {

            JoinedAdapter(List<GetGroupResponse.ResultBean> data) {
                super(R.layout.group_item_new, data);
            }

            @Override
            protected void convert(BaseViewHolder helper, GetGroupResponse.ResultBean item) {
                helper.setText(R.id.groupname, item.getName()).setText(R.id.group_count, item.getMemberCount() + "人");
                ImageLoaderManager.getInstance().displayGroup(item.getPortraitUri(), (ImageView) helper.getView(R.id.groupuri));
                // The ic_shop icon shows only for type 2, and the tag only on groups whose creator
                // id equals currentUser.
                helper.setVisible(R.id.ic_shop, item.getType() == 2);
                helper.setVisible(R.id.tv_my_group_tag, currentUser.equals(item.getCreatorId()));
            }
        }
    }
}
