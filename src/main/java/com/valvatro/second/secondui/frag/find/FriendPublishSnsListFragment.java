/*
 * Same list as MyPublishSnsListFragment, loaded from myFeedList, but with both the more icon and
 * the top label hidden.
 */
package com.valvatro.second.secondui.frag.find;

public class FriendPublishSnsListFragment extends MyPublishSnsListFragment {

    @Override
    public boolean enableShowMoreView() {
        return false;
    }

    @Override
    public boolean enableShowTopView() {
        return false;
    }
}
