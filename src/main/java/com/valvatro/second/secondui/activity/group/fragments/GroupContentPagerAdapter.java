/*
 * Supplies one FindGroupContentFragment per group category, in list order, with the category's id
 * as the page kind and its name as the tab title. The list is kept by reference, so the page count
 * follows its current size.
 */
package com.valvatro.second.secondui.activity.group.fragments;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvatro.second.secondui.bean.response.FindGroupTypeResponse;

import java.util.List;

public class GroupContentPagerAdapter extends FragmentPagerAdapter {

    private List<FindGroupTypeResponse.ResultBean> tyeps;
    public GroupContentPagerAdapter(FragmentManager fm, List<FindGroupTypeResponse.ResultBean> tyeps) {
        super(fm);
        this.tyeps = tyeps;
    }

    @Override
    public Fragment getItem(int position) {
        return FindGroupContentFragment.newInstance(tyeps.get(position).getId());
    }

    @Override
    public int getCount() {
        return tyeps.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tyeps.get(position).getName();
    }
}
