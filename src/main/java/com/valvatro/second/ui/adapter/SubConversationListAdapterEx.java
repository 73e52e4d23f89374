/*
 * Switches discussion conversations to the REMIND_ONLY unread type before the parent binds the
 * row. View creation and all other conversation types are left to the parent adapter.
 */
package com.valvatro.second.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;

public class SubConversationListAdapterEx extends MySubConversationListAdapter {

    public SubConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // The unread type is set before super.bindView so that the parent's binding sees
        // REMIND_ONLY for this row.
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(v, position, data);
    }
}
