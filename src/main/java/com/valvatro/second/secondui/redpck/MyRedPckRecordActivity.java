/*
 * Shows the user's red-packet records as two swipeable tabs, sent and received. Both fragments and
 * their titles go to one pager adapter, and the tab bar is linked to that pager.
 */
package com.valvatro.second.secondui.redpck;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.MyFragmentPagerAdapter;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My red-packet records: the packets I sent and the ones I received, each on its own tab.
 */
public class MyRedPckRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_tabs);
        setTitle("红包记录");
        // Fragment order sets tab order: index 0 is the sent list and index 1 the received list,
        // and the title list below must follow the same order.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(MySendRedPckFragment.newInstance());
        fragments.add(MyReceiveRedPckFragment.newInstance());
        ViewPager pager = (ViewPager) findViewById(R.id.vp_red_packet);
        pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList("我发出的", "我收到的")));
        ((TabLayout) findViewById(R.id.tab_red_packet)).setupWithViewPager(pager);
    }
}
