/*
 * Hosts two tabs in a ViewPager: bill notifications from BillFragment, scoped by the "targetId"
 * intent extra, and friend requests from NewFriendFragment. The view lookup, the target id read
 * and the pager setup run in that order because initData needs both the views and the id.
 */
package com.valvatro.second.secondui.messagecenter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.MyFragmentPagerAdapter;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {
    private ViewPager vp_view;
    private TabLayout tabs;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // Must come before initData, which uses vp_view and tabs.
        initView();
        targetId = getIntent().getStringExtra("targetId");
        initData();
        MyUtils.checkUpdate(this, getSupportFragmentManager(), null);
    }

    private void initData() {
        setTitle("消息助手");
        // The fragment and title lists are filled in the same order, so index 0 pairs with "动账通知"
        // and index 1 with "好友申请".
        fragmentList.add(BillFragment.newInstance(targetId));
        fragmentList.add(NewFriendFragment.newInstance());
        titles.add("动账通知");
        titles.add("好友申请");
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        vp_view.setAdapter(myFragmentPagerAdapter);
        // Links the tabs to the pager, so the tab labels come from the adapter and selecting a tab
        // switches the page.
        tabs.setupWithViewPager(vp_view);
        // With only two pages, this keeps both fragments' views alive while the user switches
        // tabs.
        vp_view.setOffscreenPageLimit(2);

    }

    private void initView() {
        tabs = (TabLayout) findViewById(R.id.tabs);
        vp_view = (ViewPager) findViewById(R.id.vp_view);
    }
}
