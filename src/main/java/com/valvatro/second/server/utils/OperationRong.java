/*
 * Two static helpers pass a pin or mute choice for one conversation to the IM SDK's RongIM
 * instance. Both return silently when the context, SDK instance or target id is null, and both
 * report only failure: the SDK answers through a callback, an error shows a short toast, and
 * success does nothing.
 */
package com.valvatro.second.server.utils;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Conversation settings kept by the IM SDK: pinning a conversation and muting its notifications.
 */
public class OperationRong {

    private OperationRong() {
    }

    /**
     * Pins (state true) or unpins a conversation.
     */
    public static void setConversationTop(final Context context, Conversation.ConversationType conversationType, String targetId, boolean state) {
        // The context is checked here because the error callback later uses it for the toast.
        if (context == null || RongIM.getInstance() == null || targetId == null) {
            return;
        }
        // The call returns at once and its outcome arrives in the callback; context is final so
        // the anonymous callback can capture it.
        RongIM.getInstance().setConversationToTop(conversationType, targetId, state, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                NToast.shortToast(context, "设置失败");
            }
        });
    }

    /**
     * Mutes (state true: do not disturb) or unmutes a conversation's notifications.
     */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType conversationType, String targetId, boolean state) {
        if (context == null || RongIM.getInstance() == null || targetId == null) {
            return;
        }
        // true maps to DO_NOT_DISTURB and false to NOTIFY.
        Conversation.ConversationNotificationStatus status = state
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus notificationStatus) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // Same fixed failure text as the pin helper.
                        NToast.shortToast(context, "设置失败");
                    }
                });
    }
}
