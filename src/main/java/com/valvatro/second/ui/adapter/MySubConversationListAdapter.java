package com.valvatro.second.ui.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * The app's adapter for the list of the conversations of one type (the aggregated list a
 * conversation-list row opens).
 */
public class MySubConversationListAdapter extends ConversationListAdapter {

    public MySubConversationListAdapter(Context context) {
        super(context);
    }
}
