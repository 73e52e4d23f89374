/*
 * Lists the groups the user has saved. The list comes from SealAction.getSaveGroupList through
 * AsyncTaskManager and is shown by the inner MyGroupAdapter, and tapping a row opens that group's
 * chat in RongIM. The fragment and the adapter share one data list, which each reload clears and
 * refills in place before notifying the adapter. A "broadcast_update_save_group" broadcast
 * triggers a reload, and the receiver is removed in onDestroy.
 */
package com.valvatro.second.secondui.activity.my.mo;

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
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valvatro.second.R;
import com.valvatro.second.secondui.bean.response.MySaveGroupResponse;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.ImageLoaderManager;
import com.valvatro.second.secondui.view.BaseEmptyView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class MySaveGroupFragment extends BaseFragment {

    private RecyclerView recyclerview;
    private BaseEmptyView emptyView;
    private List<MySaveGroupResponse.ResultBean> data;
    private MyGroupAdapter myGroupAdapter;

    /**
     * The list is created here so the adapter made in initView holds the same instance that
     * onSuccess later refills.
     */
    public MySaveGroupFragment() {
        data=new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain R.id.recyclerview, because initView looks it up.
        return inflater.inflate(R.layout.fragment_my_publish, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView, so getView() already returns the inflated layout.
        initView();
        BroadcastManager.getInstance(getActivity()).addAction("broadcast_update_save_group", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        });
    }

    @Override
    public void onDestroy() {
        BroadcastManager.getInstance(getActivity()).destroy("broadcast_update_save_group");
        super.onDestroy();
    }

    private void initView() {
        recyclerview = getView().findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        myGroupAdapter = new MyGroupAdapter(data);

        myGroupAdapter.bindToRecyclerView(recyclerview);
        // The empty view appears whenever the adapter has no rows. onSuccess switches it to
        // TYPE_EMPTY after a load leaves the list empty.
        emptyView = new BaseEmptyView(getContext(), R.drawable.ic_no_data_group);
        myGroupAdapter.setEmptyView(emptyView);

        myGroupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MySaveGroupResponse.ResultBean groupInfoResponse = (MySaveGroupResponse.ResultBean) adapter.getItem(position);

                // Starts a chat only while the fragment is attached to an activity and the row has
                // data.
                if (getActivity() != null && groupInfoResponse != null) {
                    RongIM.getInstance().startGroupChat(getActivity(), groupInfoResponse.getGroupId(), groupInfoResponse.getName());
                }
            }
        });
        initData();
    }

    private void initData() {
        // Request code 1639 is passed back to the callbacks, but they do not read it.
        AsyncTaskManager.getInstance(getActivity()).request(1639, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).getSaveGroupList();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                // The list is replaced only for a non-null result with code 200. Any other outcome
                // leaves the previous rows in place.
                if (result != null) {
                    MySaveGroupResponse myPublishedResponse = (MySaveGroupResponse) result;
                    if (myPublishedResponse.getCode() == 200) {
                        data.clear();
                        data.addAll(myPublishedResponse.getResult());
                        myGroupAdapter.notifyDataSetChanged();
                    }
                }
                // Also runs after a null or non-200 result. For example, if the first load returns
                // code 500, the list is still empty and the view switches to TYPE_EMPTY.
                if(data.size()==0) {
                    emptyView.setType(BaseEmptyView.TYPE_EMPTY);
                }
            }

            // A failed request changes nothing: the old rows and the empty view stay as they were.
            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
    }


    class MyGroupAdapter extends BaseQuickAdapter<MySaveGroupResponse.ResultBean, BaseViewHolder> {

        MyGroupAdapter(@Nullable List<MySaveGroupResponse.ResultBean> data) {
            super(R.layout.item_my_group_layout2, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MySaveGroupResponse.ResultBean item) {

            // The member count gets the 人 suffix, so a count of 12 is shown as "12人".
            helper.setText(R.id.tv_group_detail_name, item.getName())
                    .setText(R.id.tv_people_number, item.getMemberCount() + "人");

            ImageLoaderManager.getInstance().displayGroup(item.getPortraitUri(), (ImageView) helper.getView(R.id
                    .iv_head));
        }
    }
}
