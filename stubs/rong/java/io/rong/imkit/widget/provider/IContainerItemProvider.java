// Stand-in for the RongCloud IM SDK (imkit): the template types the views use to draw a row: message
// templates (one per message content class, see ProviderTag) and conversation-list templates (one per
// conversation type, see ConversationProviderTag).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    /** Draws one message content class inside a conversation row. */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @Override
        public abstract View newView(Context context, ViewGroup group);

        @Override
        @SuppressWarnings("unchecked")
        public void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, K content, UIMessage message);

        /** The one-line text the conversation list shows for this content. */
        public abstract Spannable getContentSummary(K data);

        public Spannable getContentSummary(Context context, K data) {
            return getContentSummary(data);
        }

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        /** Called on a long press the ConversationClickListener did not take; the default shows the action menu. */
        public void onItemLongClick(View view, int position, K content, UIMessage message) {
            io.rong.imkit.RongMessageItemLongClickActionManager.getInstance().showActions(view.getContext(), message);
        }
    }

    /** Draws the text part of a conversation-list row (the list adds portrait and unread badge itself). */
    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider<T> {
        Spannable getSummary(T data);

        /** The title of a conversation with this target (user or group name), or null when unknown. */
        String getTitle(String targetId);

        Uri getPortraitUri(String targetId);
    }
}
