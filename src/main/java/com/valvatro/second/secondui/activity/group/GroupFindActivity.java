/*
 * Shows group categories as tabs over a ViewPager. initView binds GroupContentPagerAdapter to the
 * shared tyeps list and ties the TabLayout to the pager. initData then fetches the categories with
 * request 1 while a loading dialog shows, and refills that list, so tabs and pages appear once the
 * response arrives.
 */
package com.valvatro.second.secondui.activity.group;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.group.fragments.GroupContentPagerAdapter;
import com.valvatro.second.secondui.bean.response.FindGroupTypeResponse;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *  群分类
 */

public class GroupFindActivity extends BaseActivity {

    private TabLayout tableLayout;
    private ViewPager viewPager;

    private GroupContentPagerAdapter fargmentPagerAdapter;

    /**
     * Category list shared with the pager adapter; it starts empty, so the pager has no pages
     * until initData fills it.
     */
    private List<FindGroupTypeResponse.ResultBean> tyeps=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_find);
        setTitle("分类找群");
        // initView must come first, because initData refills the list and notifies the adapter
        // created there.
        initView();
        initData();
    }

    private void initView() {
        tableLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_view);

        fargmentPagerAdapter = new GroupContentPagerAdapter(getSupportFragmentManager(), tyeps);

        viewPager.setAdapter(fargmentPagerAdapter);
        // Links the tabs to the pager so that they are rebuilt from the adapter's pages whenever
        // the adapter is notified.
        tableLayout.setupWithViewPager(viewPager);
    }

    private void initData() {
        // The dialog is dismissed in both the success and the failure callback.
        LoadDialog.show(mContext);
        AsyncTaskManager.getInstance(this).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return action.findShopGroupType();
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                LoadDialog.dismiss(mContext);
                FindGroupTypeResponse response = (FindGroupTypeResponse) result;
                // A null response or result keeps the current categories; the response code is not looked at
                // here.
                if (response!=null && response.getResult()!=null){
                    tyeps.clear();
                    tyeps.addAll(response.getResult());
                    fargmentPagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                LoadDialog.dismiss(mContext);
            }
        });
    }
}
