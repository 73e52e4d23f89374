/*
 * Shows recommended groups by hosting a single FindGroupContentFragment set to
 * RECOMMEND_GROUP_MORE.
 */
package com.valvatro.second.secondui.activity.group;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.group.fragments.FindGroupContentFragment;
import com.valvatro.second.ui.activity.BaseActivity;

public class GroupRecommendActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_recomend);
        // When the activity is recreated, the fragment manager restores the earlier fragment, so
        // adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            initView();
        }
        setTitle("群推荐");
    }

    /**
     * Hosts a single FindGroupContentFragment, built with RECOMMEND_GROUP_MORE, in R.id.container.
     * The transaction commits asynchronously, after onCreate returns.
     */
    private void initView() {
        FindGroupContentFragment recommendGroupFragment = FindGroupContentFragment.newInstance(FindGroupContentFragment.RECOMMEND_GROUP_MORE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.container,recommendGroupFragment).show(recommendGroupFragment).commit();
    }
}
