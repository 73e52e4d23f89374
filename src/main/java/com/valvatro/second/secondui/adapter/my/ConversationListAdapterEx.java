/*
 * Extends the IM kit's conversation list adapter to change how unread messages are flagged for
 * discussion conversations, and otherwise leaves row creation and binding to the parent class.
 */
package com.valvatro.second.secondui.adapter.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapterEx extends ConversationListAdapter {

    public ConversationListAdapterEx(Context context) {
        super(context);
    }


    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // Discussion conversations get REMIND_ONLY before the parent binds the row, so the parent
        // draws them using that unread style; other types keep their own setting.
        if (data != null) {
            Conversation.ConversationType  conversationType = data.getConversationType();
            if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
                data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
            }
        }
        super.bindView(v, position, data);
    }
}
