/*
 * Main screen with four bottom tabs kept in step with a ViewPager of four fragments. initViews
 * builds one TabEntity per title from three parallel arrays, hands them to the CommonTabLayout,
 * and sets a FragmentAdapter over the list from initFragments. A page change sets the current tab
 * and a tab tap sets the current page, so each control drives the other by index and tab i maps to
 * fragment i.
 */
package com.valvatro.second.activity.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.csdn.view.tx.IconTabPageIndicator;
import com.csdn.view.tx.inter.IconPagerAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.valvatro.second.R;
import com.valvatro.second.bean.TabEntity;
import com.valvatro.second.frag.BaseFragment;
import com.valvatro.second.frag.FragBrand;
import com.valvatro.second.frag.FragFirst;
import com.valvatro.second.frag.FragMy;
import com.valvatro.second.frag.FragShop;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    /**
     * Index i of mTitles, mIconSelectIds and mIconUnselectIds describes tab i, and initFragments
     * adds pages in the same order, so all four must keep matching lengths and order.
     */
    private String[] mTitles = {"秒音", "群组", "发现", "我的"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private IconTabPageIndicator mIndicator;
    private ViewPager mViewPager;

    private CommonTabLayout mTabLayout_2;
    //Tab未选中icon
    private int[] mIconUnselectIds = {
            R.drawable.frag_chat_no,R.drawable.frag_group_no,
            R.drawable.frag_find_no,R.drawable.frag_my_no};
    //Tab选中icon
    private int[] mIconSelectIds = {
            R.drawable.frag_chat_yes,R.drawable.frag_group_yes,
            R.drawable.frag_find_yes, R.drawable.frag_my_yes};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        initViews();
    }
    private void initViews(){
        //初始化底部button的标题和图标
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout_2 = (CommonTabLayout) findViewById(R.id.tl_2);
        mTabLayout_2.setTabData(mTabEntities);

        //关联ViewPager，设置adapter
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        List<BaseFragment> mFragments=initFragments();
        FragmentAdapter adapter = new FragmentAdapter(mFragments, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to page 2 selects tab 2, keeping the bar in step with the pager.
                mTabLayout_2.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //button的监听器
        mTabLayout_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // When this changes the page, the pager reports onPageSelected, which calls
                // setCurrentTab with the same position, so the two stay consistent in both
                // directions.
                mViewPager.setCurrentItem(position);
                mTabLayout_2.updateTabStyles();
            }

            @Override
            public void onTabReselect(int position){

            }
        });

    }
    /**
     * Serves pages from a fixed fragment list; getItem, getCount, getPageTitle and getIconResId
     * all read that list by position, so positions must lie in 0 to size minus one.
     */
    class FragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        /**
         * Holds the caller's list itself, not a copy, so later changes to that list change what
         * the adapter reports.
         */
        private List<BaseFragment> mFragments;

        public FragmentAdapter(List<BaseFragment> fragments, FragmentManager fm) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getIconResId(int index) {
            // Icons served here come from each fragment's setIconId, while the CommonTabLayout
            // draws its icons from the two arrays above instead.
            return mFragments.get(index).getIconId();
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragments.get(position).getTitle();
        }
    }
    /**
     * Builds the pages in tab order, FragFirst, FragBrand, FragShop and FragMy, giving each the
     * title at the same index of mTitles and a selector drawable as its icon.
     */
    private List<BaseFragment> initFragments() {
        List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

        ConversationListFragment listFragment = new ConversationListFragment();
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//设置系统会话聚合显示
                .build();
        listFragment.setUri(uri);

        BaseFragment first = new FragFirst();
        first.setTitle("秒音");
        first.setIconId(R.drawable.tab_first_selector);
        mFragments.add(first);

        BaseFragment group = new FragBrand();
        group.setTitle("群组");
        group.setIconId(R.drawable.tab_group_selector);
        mFragments.add(group);

        BaseFragment find = new FragShop();
        find.setTitle("发现");
        find.setIconId(R.drawable.tab_find_selector);
        mFragments.add(find);

        BaseFragment my = new FragMy();
        my.setTitle("我的");
        my.setIconId(R.drawable.tab_my_selector);
        mFragments.add(my);
        return mFragments;

    }
    

}
