/*
 * Friend circle version of the square list. It loads pages from the friend circle endpoint with
 * PAGE_SIZE, reloads from page 0 on every "update_friend" broadcast, and shields posts with type
 * "2".
 */
package com.valvatro.second.secondui.frag.find;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.server.broadcast.BroadcastManager;

/**
 * Description：发现-朋友圈
 */

public class FriendCircleSnsListFragment extends SquareSnsListFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BroadcastManager.getInstance(getContext()).addAction("update_friend", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                FriendCircleSnsListFragment.this.onRefresh();
            }
        });
    }

    @Override
    protected void doRequest() {
        HttpMethods.getInstance()
                .obtainFriendCircle(pageIndex, PAGE_SIZE, new SnsSubscriber());
    }

    @Override
    public void onRightActionClick(int position) {
        // "2" is the same type value that FindTabFragment sends when shielding on the friend
        // circle tab.
        remove("2", position);
    }
}
