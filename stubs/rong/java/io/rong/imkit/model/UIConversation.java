// Stand-in for the RongCloud IM SDK (imkit): a conversation as a row of the conversation list (title,
// portrait, summary of the latest message, unread count), built from a Conversation.
package io.rong.imkit.model;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    public enum UnreadRemindType {
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private Conversation.ConversationType conversationType;
    private String conversationTargetId;
    private String uiConversationTitle;
    private Uri iconUrl;
    private int unReadMessageCount;
    private boolean isTop;
    private long uiConversationTime;
    private MessageContent messageContent;
    private String conversationSenderId;
    private Message.SentStatus sentStatus;
    private int latestMessageId;
    private String draft;
    private Spannable conversationContent;
    private Conversation.ConversationNotificationStatus notificationStatus;
    private UnreadRemindType unreadType = UnreadRemindType.REMIND_WITH_COUNTING;
    private boolean gathered;

    public UIConversation() {
    }

    /**
     * @param gathered whether this row stands for all conversations of its type (aggregated display)
     */
    public static UIConversation obtain(Context context, Conversation conversation, boolean gathered) {
        UIConversation ui = new UIConversation();
        ui.gathered = gathered;
        ui.update(context, conversation);
        return ui;
    }

    /** Refills this row from the conversation (title, portrait and summary through the templates). */
    public void update(Context context, Conversation c) {
        conversationType = c.getConversationType();
        conversationTargetId = c.getTargetId();
        unReadMessageCount = c.getUnreadMessageCount();
        isTop = c.isTop();
        uiConversationTime = Math.max(c.getSentTime(), c.getReceivedTime());
        messageContent = c.getLatestMessage();
        conversationSenderId = c.getSenderUserId();
        sentStatus = c.getSentStatus();
        latestMessageId = c.getLatestMessageId();
        draft = c.getDraft();
        notificationStatus = c.getNotificationStatus();
        IContainerItemProvider.ConversationProvider provider = RongIM.getConversationTemplate(conversationType);
        if (gathered) {
            uiConversationTitle = RongIM.gatheredTitle(conversationType);
            iconUrl = null;
        } else {
            String title = provider == null ? null : provider.getTitle(conversationTargetId);
            uiConversationTitle = !TextUtils.isEmpty(title) ? title
                    : !TextUtils.isEmpty(c.getConversationTitle()) ? c.getConversationTitle() : conversationTargetId;
            iconUrl = provider == null ? null : provider.getPortraitUri(conversationTargetId);
            if (iconUrl == null && c.getPortraitUrl() != null) iconUrl = Uri.parse(c.getPortraitUrl());
        }
        conversationContent = buildContent(context);
    }

    private Spannable buildContent(Context context) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(draft)) {
            sb.append("[草稿]");
            sb.setSpan(new ForegroundColorSpan(Color.rgb(0xC6, 0x28, 0x28)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(draft);
            return sb;
        }
        if (messageContent == null) return sb;
        Spannable summary = RongIM.getContentSummary(context, messageContent);
        ProviderTag tag = RongIM.getProviderTag(messageContent.getClass());
        boolean withName = tag == null || tag.showSummaryWithName();
        String me = RongIMClient.getInstance().getCurrentUserId();
        if (withName && (conversationType == Conversation.ConversationType.GROUP
                || conversationType == Conversation.ConversationType.DISCUSSION)
                && conversationSenderId != null && !conversationSenderId.equals(me)) {
            UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(conversationSenderId);
            sb.append(sender != null && sender.getName() != null ? sender.getName() : conversationSenderId).append(": ");
        }
        if (summary != null) sb.append(summary);
        return sb;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType type) { this.conversationType = type; }
    public String getConversationTargetId() { return conversationTargetId; }
    public void setConversationTargetId(String id) { this.conversationTargetId = id; }
    public String getUIConversationTitle() { return uiConversationTitle; }
    public void setUIConversationTitle(String title) { this.uiConversationTitle = title; }
    public Uri getIconUrl() { return iconUrl; }
    public void setIconUrl(Uri iconUrl) { this.iconUrl = iconUrl; }
    public int getUnReadMessageCount() { return unReadMessageCount; }
    public void setUnReadMessageCount(int count) { this.unReadMessageCount = count; }
    public boolean isTop() { return isTop; }
    public void setTop(boolean top) { isTop = top; }
    public long getUIConversationTime() { return uiConversationTime; }
    public void setUIConversationTime(long time) { this.uiConversationTime = time; }
    public MessageContent getMessageContent() { return messageContent; }
    public void setMessageContent(MessageContent content) { this.messageContent = content; }
    public String getConversationSenderId() { return conversationSenderId; }
    public void setConversationSenderId(String id) { this.conversationSenderId = id; }
    public Message.SentStatus getSentStatus() { return sentStatus; }
    public int getLatestMessageId() { return latestMessageId; }
    public String getDraft() { return draft; }
    public Spannable getConversationContent() { return conversationContent; }
    public void setConversationContent(Spannable content) { this.conversationContent = content; }
    public Conversation.ConversationNotificationStatus getNotificationStatus() { return notificationStatus; }
    public UnreadRemindType getUnReadType() { return unreadType; }
    public void setUnreadType(UnreadRemindType type) { this.unreadType = type; }
    /** Whether this row stands for all conversations of its type. */
    public boolean getConversationGatherState() { return gathered; }
    public void setConversationGatherState(boolean gathered) { this.gathered = gathered; }
}
