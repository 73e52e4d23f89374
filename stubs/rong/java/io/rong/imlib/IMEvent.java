// Stand-in for the RongCloud IM SDK (imlib): the events the local store posts on io.rong.eventbus.EventBus so
// that the stand-in's own views (conversation and conversation list) refresh.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public final class IMEvent {
    private IMEvent() {
    }

    /** A message was stored or changed (received, newly sent, sent status or content updated). */
    public static class MessageEvent {
        public static final int RECEIVED = 1;
        public static final int SENDING = 2;
        public static final int UPDATED = 3;

        public final Message message;
        public final int kind;

        public MessageEvent(Message message, int kind) {
            this.message = message;
            this.kind = kind;
        }
    }

    /** Messages were deleted from the local store. */
    public static class MessagesDeletedEvent {
        public final int[] messageIds;

        public MessagesDeletedEvent(int[] messageIds) {
            this.messageIds = messageIds;
        }
    }

    /**
     * Something about one conversation changed (unread count, top, notification status, cleared, removed).
     * type and targetId are null when all conversations may have changed (login, logout, bulk clear).
     */
    public static class ConversationEvent {
        public final Conversation.ConversationType type;
        public final String targetId;
        public final boolean cleared;

        public ConversationEvent(Conversation.ConversationType type, String targetId, boolean cleared) {
            this.type = type;
            this.targetId = targetId;
            this.cleared = cleared;
        }
    }

    /** The connection status changed. */
    public static class ConnectionEvent {
        public final RongIMClient.ConnectionStatusListener.ConnectionStatus status;

        public ConnectionEvent(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
            this.status = status;
        }
    }
}
