/*
 * Shows the user's orders as five swipeable tabs. Each tab is backed by an OrderCommonFragment
 * created with its tab index, and MyFragmentPagerAdapter links the tab strip to the pager.
 * onCreate must look up the views before bindViewPager uses tabs and viewpager. The public
 * constants name BroadcastManager actions, and onDestroy tears down four of them.
 */
package com.valvatro.second.secondui.activity.my.mo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.MyFragmentPagerAdapter;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.frag.order.OrderCommonFragment;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyOrderDiffActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_left, iv_search, iv_three_more;
    private TextView tv_title;
    private TabLayout tabs;
    private ViewPager viewpager;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    public static final String REFRESH_ORDER_LIST = "REFRESH_ORDER_LIST";
    public static final String MY_PAY_UN_PAY_ORDER = "MY_PAY_UN_PAY_ORDER";
    public static final String REFRESH_All_ORDERS_LIST = "REFRESH_All_ORDERS_LIST";
    public static final String REFRESH_UNPAY_ORDERS_LIST = "REFRESH_UNPAY_ORDERS_LIST";
    public static final String REFRESH_UNRECEIVE_ORDERS_LIST = "REFRESH_UNRECEIVE_ORDERS_LIST";
    public static final String MY_PAY_All_ORDER = "MY_PAY_All_ORDER";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_diff);

        // initView has to run first because it fills tv_title, tabs and viewpager, which showTitle
        // and bindViewPager dereference.
        initView();
        bindViewPager();
    }

    private void initView() {
        findViewById();
        showTitle();
        setHeadEvent();
    }

    private void showTitle() {
        // Hides the header supplied by BaseActivity, so the layout's own title bar, found in
        // findViewById(), is the one shown.
        setHeadVisibility(View.GONE);
        tv_title.setText("我的订单");
    }

    /**
     * This no-argument method overloads Activity.findViewById; the calls inside pass an id, so
     * they go to the framework lookup, not back here.
     */
    private void findViewById() {
        iv_left = findViewById(R.id.iv_left);
        tv_title = findViewById(R.id.tv_title);
        iv_search = findViewById(R.id.iv_search);
        iv_three_more = findViewById(R.id.iv_three_more);
        tabs = findViewById(R.id.tabs);
        viewpager = findViewById(R.id.viewpager);
        iv_search.setVisibility(View.GONE);
        iv_three_more.setVisibility(View.GONE);
    }

    private void setHeadEvent() {
        iv_left.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_three_more.setOnClickListener(this);
    }

    private void bindViewPager() {
        List<BaseFragment> mViewLists = new ArrayList<>();
        List<String> mTabTitles = new ArrayList<>();
        mTabTitles.add("全部");
        mTabTitles.add("待付款");
        mTabTitles.add("待发货");
        mTabTitles.add("待收货");
        mTabTitles.add("退款/售后");
        // Tab i and fragment i are added in the same loop step, so positions line up: index 0 is
        // the first title, index 4 the last, and that index is what each OrderCommonFragment
        // receives.
        for (int i = 0; i < mTabTitles.size(); i++) {
            tabs.addTab(tabs.newTab().setText(mTabTitles.get(i)));
            mViewLists.add(OrderCommonFragment.newInstance(this, i));
        }

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mViewLists, mTabTitles);
        viewpager.setAdapter(myFragmentPagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter, replacing the tabs added in the
        // loop above.
        tabs.setupWithViewPager(viewpager);
        // With five pages, a limit of 4 puts every other page in range of the current one (on page
        // 0, pages 1 to 4 stay alive), so no tab fragment is destroyed while swiping.
        viewpager.setOffscreenPageLimit(4);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_search:

                break;
            case R.id.iv_three_more:

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the four REFRESH_ actions are destroyed here; MY_PAY_UN_PAY_ORDER and
        // MY_PAY_All_ORDER are not passed to destroy.
        BroadcastManager.getInstance(this).destroy(REFRESH_ORDER_LIST);
        BroadcastManager.getInstance(this).destroy(REFRESH_All_ORDERS_LIST);
        BroadcastManager.getInstance(this).destroy(REFRESH_UNPAY_ORDERS_LIST);
        BroadcastManager.getInstance(this).destroy(REFRESH_UNRECEIVE_ORDERS_LIST);
    }
}
