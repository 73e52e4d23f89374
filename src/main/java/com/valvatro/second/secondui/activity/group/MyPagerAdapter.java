/*
 * Pages a fixed list of prebuilt MyEarngingsView views, with tab titles taken from a parallel
 * string list. Each page view is also its own key object, so isViewFromObject compares by
 * identity. The two lists must match by index; a title list shorter than the view list makes
 * getPageTitle throw.
 */
package com.valvatro.second.secondui.activity.group;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.valvatro.second.secondui.view.my.MyEarngingsView;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {
    private List<MyEarngingsView> mViews;
    private List<String> titleList;

    public MyPagerAdapter(List<MyEarngingsView> mViews, List<String> titleList) {
        this.mViews = mViews;
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (container != null && mViews != null) {
            // Pages are reused views, so one may still be attached to an earlier container. Adding
            // it again while it has a parent would make addView throw, so that old parent is
            // emptied first.
            ViewGroup parent = (ViewGroup) mViews.get(position).getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            container.addView(mViews.get(position));
        }
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null && mViews != null) {
            // Only detaches the view; the instance stays in mViews to be added again later.
            container.removeView(mViews.get(position));
        }
    }
}
