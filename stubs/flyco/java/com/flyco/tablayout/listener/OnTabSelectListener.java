// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener (FlycoTabLayout): told when the user taps
// a tab, onTabSelect for another tab, onTabReselect for the tab already selected.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
