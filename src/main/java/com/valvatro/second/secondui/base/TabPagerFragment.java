/*
 * Base fragment that shows a TabLayout bound to a ViewPager whose pages are fragments described by
 * Triple entries, with first as the tab title, second as the fragment class name and third as its
 * arguments. initView builds the pager from getTabs and registers this fragment for page and tab
 * events, which it ignores by default; onDestroyView removes those registrations again. setAdapter
 * swaps in a new tab list after removing the pager's old child fragments.
 */
package com.valvatro.second.secondui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvatro.second.R;
import com.valvatro.second.secondui.view.NoScrollViewPager;

import java.util.List;

/**
 * <p>Description: tabs with viewPager. <p>
 */
public abstract class TabPagerFragment extends ChenjieFragment implements ViewPager.OnPageChangeListener, TabLayout.BaseOnTabSelectedListener {

    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_pager;
    }

    protected abstract List<Triple<String, String, Bundle>> getTabs();

    /**
     * @return true if use no scroll view pager. default is true.
     */
    protected boolean isNoScroll() {
        return true;
    }


    @Override
    protected void initView(View view) {
        viewPager = find(view, R.id.viewPager);
        tabLayout = find(view, R.id.tabLayout);
        viewPager.setNoScroll(isNoScroll());
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), getContext(), getTabs()));
        viewPager.addOnPageChangeListener(this);
        // Creates the tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    protected void setCurrentItem(int index) {
        if (viewPager != null) {
            // false jumps straight to the page without animation; before initView has run the call
            // does nothing.
            viewPager.setCurrentItem(index, false);
        }
    }

    protected void setAdapter(List<Triple<String, String, Bundle>> tabs) {
        if (viewPager != null) {
            FragmentManager fm = getChildFragmentManager();
            // Detach the current pages, then remove them so the new adapter does not reuse them.
            viewPager.setAdapter(null);
            // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<item id> and
            // reattaches a fragment with a matching tag instead of calling getItem, so matching on
            // this prefix finds exactly those pages.
            String pagePrefix = "android:switcher:" + viewPager.getId() + ":";
            FragmentTransaction transaction = fm.beginTransaction();
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null && fragment.getTag() != null && fragment.getTag().startsWith(pagePrefix)) {
                    transaction.remove(fragment);
                }
            }
            // Committed immediately so the removal is finished before the new adapter looks up
            // fragments; allowing state loss lets this run after state has been saved.
            transaction.commitNowAllowingStateLoss();
            viewPager.setAdapter(new ViewPagerAdapter(fm, getContext(), tabs));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if(tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
    }

    private static class ViewPagerAdapter extends FragmentPagerAdapter {

        private Context context;
        private List<Triple<String, String, Bundle>> tabs;

        ViewPagerAdapter(FragmentManager fm, Context context, List<Triple<String, String, Bundle>> tabs) {
            super(fm);
            this.context = context;
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int i) {
            // Called only when the manager holds no page for position i; the class name must name
            // a Fragment with a public no-argument constructor.
            return Fragment.instantiate(context, tabs.get(i).second, tabs.get(i).third);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int i) {
            // The tab title comes from the first value of the Triple.
            return tabs.get(i).first;
        }
    }
}
