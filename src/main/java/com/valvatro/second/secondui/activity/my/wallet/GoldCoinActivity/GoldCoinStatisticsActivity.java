/*
 * Holds a detail fragment and a statistics fragment in a ViewPager and switches between them with
 * two tab TextViews. initData reads an "id" extra from the launching intent and passes it to both
 * fragments. Each tab click sets the title, the pager page and the selected state of both tabs
 * together.
 */
package com.valvatro.second.secondui.activity.my.wallet.GoldCoinActivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.MyFragmentPagerAdapter;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.frag.wallet.GoldCoinDetailedFragment;
import com.valvatro.second.secondui.frag.wallet.GoldCoinStatisticsFragment;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//秒豆详情
public class GoldCoinStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_detailed;       //明细
    private TextView tv_statistics;     //统计
    private ViewPager mVp;              //viewpager

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_coin_statistics);
        initView();
        initData();
    }

    private void initView() {
        tv_statistics = findViewById(R.id.tv_statistics);
        tv_detailed = findViewById(R.id.tv_detailed);
        mVp = findViewById(R.id.vp_gold_coin);
        // The detail tab starts selected, to match the pager's first page.
        tv_detailed.setSelected(true);
        tv_statistics.setSelected(false);

        tv_statistics.setOnClickListener(this);
        tv_detailed.setOnClickListener(this);
    }

    private void initData() {
        setTitle("明细");
        String id = getIntent().getStringExtra("id");
        List<BaseFragment> lists = new ArrayList<>();
        // One Bundle instance is given to both fragments as their arguments.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        GoldCoinDetailedFragment messageFragment = new GoldCoinDetailedFragment();
        messageFragment.setArguments(bundle);

        GoldCoinStatisticsFragment noticeFragment = new GoldCoinStatisticsFragment();
        noticeFragment.setArguments(bundle);

        lists.add(messageFragment);
        lists.add(noticeFragment);

        // Titles are index-aligned with the fragment list: 0 is detail, 1 is statistics.
        List<String> title = new ArrayList<>();
        title.add("明细");
        title.add("统计");

        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), lists, title);
        mVp.setAdapter(fragmentPagerAdapter);
        mVp.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Page indexes 0 and 1 follow the order in which the fragments were added in initData.
            case R.id.tv_detailed:
                setTitle("明细");
                mVp.setCurrentItem(0);
                tv_detailed.setSelected(true);
                tv_statistics.setSelected(false);
                break;
            case R.id.tv_statistics:
                setTitle("统计");
                mVp.setCurrentItem(1);
                tv_detailed.setSelected(false);
                tv_statistics.setSelected(true);
                break;
        }
    }

}
