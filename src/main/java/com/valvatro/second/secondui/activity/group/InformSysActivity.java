/*
 * Lists system-type conversations from the RongIM client in a pull-to-refresh list. onCreate runs
 * initData before initView because the adapter is built around the list that initData creates.
 * Nothing is fetched at start-up, so the list stays empty until the user pulls to refresh.
 * onRefresh then asks the client for SYSTEM conversations and swaps them into the adapter.
 */
package com.valvatro.second.secondui.activity.group;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.group.fragments.InformSysAdapter;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 群通知
 */
public class InformSysActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerview;
    /**
     * Starts empty and is handed to the adapter; after a refresh the adapter holds the list
     * returned by the client instead.
     */
    private List<Conversation> data;
    private InformSysAdapter adapter;
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_sys);
        setTitle("通知");
        initData();
        initView();
    }

    private void initData() {
        data = new ArrayList<>();


    }

    private void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InformSysAdapter(data);
        adapter.bindToRecyclerView(recyclerview);
        adapter.openLoadAnimation();
        // BaseQuickAdapter call that keeps load-more from triggering while the items do not fill
        // one screen.
        adapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void onRefresh() {

        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The spinner is stopped in both callbacks so a failed fetch does not leave it
                // running. A null or empty result keeps the previously shown list rather than
                // clearing it.
                mRefreshLayout.setRefreshing(false);
                if (conversations != null && conversations.size() > 0) {
                    adapter.setNewData(conversations);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                mRefreshLayout.setRefreshing(false);
            }
        }, Conversation.ConversationType.SYSTEM);
    }
}
