// Stand-in for the RongCloud IM SDK (imlib): the in-memory local store of one logged-in user: messages,
// conversations, unread counts, top and notification flags.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * Plays the part of the RongCloud SDK's on-device message database with a list and a map held in
 * memory, so nothing stored here is written anywhere else or outlives the process.
 */
final class MessageStore {

    static final class ConvState {
        final Conversation.ConversationType type;
        final String targetId;
        int unread;
        boolean top;
        Conversation.ConversationNotificationStatus notificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
        long lastTime;
        String draft;

        ConvState(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    private final List<Message> messages = new ArrayList<>();
    private final Map<String, ConvState> convs = new LinkedHashMap<>();
    private final Set<String> uids = new HashSet<>();
    private int nextId = 1;
    /** The highest poll sequence number already taken from the cloud for this user. */
    long pollSeq;

    private static String key(Conversation.ConversationType type, String targetId) {
        return (type == null ? 0 : type.getValue()) + "|" + targetId;
    }

    private static boolean inConv(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && targetId != null && targetId.equals(m.getTargetId());
    }

    private static long timeOf(Message m) {
        return Math.max(m.getSentTime(), m.getReceivedTime());
    }

    private ConvState conv(Conversation.ConversationType type, String targetId, boolean create) {
        String k = key(type, targetId);
        ConvState c = convs.get(k);
        if (c == null && create) {
            c = new ConvState(type, targetId);
            c.lastTime = System.currentTimeMillis();
            convs.put(k, c);
        }
        return c;
    }

    synchronized Message insert(Message m) {
        m.setMessageId(nextId++);
        messages.add(m);
        if (m.getUId() != null) uids.add(m.getUId());
        ConvState c = conv(m.getConversationType(), m.getTargetId(), true);
        c.lastTime = Math.max(c.lastTime, timeOf(m));
        return m;
    }

    synchronized void touch(Message m) {
        if (m.getUId() != null) uids.add(m.getUId());
        ConvState c = conv(m.getConversationType(), m.getTargetId(), false);
        if (c != null) c.lastTime = Math.max(c.lastTime, timeOf(m));
    }

    synchronized boolean hasUid(String uid) {
        return uid != null && uids.contains(uid);
    }

    synchronized void addUnread(Conversation.ConversationType type, String targetId, int n) {
        conv(type, targetId, true).unread += n;
    }

    synchronized Message get(int id) {
        for (Message m : messages) {
            if (m.getMessageId() == id) return m;
        }
        return null;
    }

    /** All messages of a conversation, oldest first. */
    synchronized List<Message> conversationMessages(Conversation.ConversationType type, String targetId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) {
            if (inConv(m, type, targetId)) out.add(m);
        }
        return out;
    }

    /**
     * Messages of a conversation relative to a base message id. FRONT gives older ones, newest first (a base
     * of 0 or less starts from the newest); BEHIND gives newer ones, oldest first.
     */
    synchronized List<Message> historyById(Conversation.ConversationType type, String targetId, Collection<String> objectNames,
                                           int baseId, int count, boolean front) {
        List<Message> out = new ArrayList<>();
        if (front) {
            for (int i = messages.size() - 1; i >= 0 && out.size() < count; i--) {
                Message m = messages.get(i);
                if (!inConv(m, type, targetId)) continue;
                if (baseId > 0 && m.getMessageId() >= baseId) continue;
                if (objectNames != null && !objectNames.contains(m.getObjectName())) continue;
                out.add(m);
            }
        } else {
            for (int i = 0; i < messages.size() && out.size() < count; i++) {
                Message m = messages.get(i);
                if (!inConv(m, type, targetId)) continue;
                if (m.getMessageId() <= baseId) continue;
                if (objectNames != null && !objectNames.contains(m.getObjectName())) continue;
                out.add(m);
            }
        }
        return out;
    }

    /** As historyById, bounded by a time in ms instead (0 or less: no bound). */
    synchronized List<Message> historyByTime(Conversation.ConversationType type, String targetId, Collection<String> objectNames,
                                             long time, int count, boolean front) {
        List<Message> out = new ArrayList<>();
        if (front) {
            for (int i = messages.size() - 1; i >= 0 && out.size() < count; i--) {
                Message m = messages.get(i);
                if (!inConv(m, type, targetId)) continue;
                if (time > 0 && timeOf(m) >= time) continue;
                if (objectNames != null && !objectNames.contains(m.getObjectName())) continue;
                out.add(m);
            }
        } else {
            for (int i = 0; i < messages.size() && out.size() < count; i++) {
                Message m = messages.get(i);
                if (!inConv(m, type, targetId)) continue;
                if (timeOf(m) <= time) continue;
                if (objectNames != null && !objectNames.contains(m.getObjectName())) continue;
                out.add(m);
            }
        }
        return out;
    }

    synchronized List<Message> delete(int[] ids) {
        List<Message> removed = new ArrayList<>();
        Set<Integer> wanted = new HashSet<>();
        for (int id : ids) wanted.add(id);
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message m = it.next();
            if (wanted.contains(m.getMessageId())) {
                removed.add(m);
                it.remove();
            }
        }
        return removed;
    }

    synchronized boolean clearMessages(Conversation.ConversationType type, String targetId, long beforeTime) {
        boolean any = false;
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message m = it.next();
            if (inConv(m, type, targetId) && (beforeTime <= 0 || timeOf(m) <= beforeTime)) {
                it.remove();
                any = true;
            }
        }
        ConvState c = conv(type, targetId, false);
        if (c != null && beforeTime <= 0) c.unread = 0;
        return any || c != null;
    }

    synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return convs.remove(key(type, targetId)) != null;
    }

    synchronized void clearConversations(Collection<Conversation.ConversationType> types) {
        for (Iterator<ConvState> it = convs.values().iterator(); it.hasNext(); ) {
            ConvState c = it.next();
            if (types.isEmpty() || types.contains(c.type)) {
                clearMessages(c.type, c.targetId, 0);
                it.remove();
            }
        }
    }

    synchronized boolean clearUnread(Conversation.ConversationType type, String targetId) {
        ConvState c = conv(type, targetId, false);
        if (c == null || c.unread == 0) return false;
        c.unread = 0;
        return true;
    }

    synchronized int unread(Conversation.ConversationType type, String targetId) {
        ConvState c = conv(type, targetId, false);
        return c == null ? 0 : c.unread;
    }

    synchronized int totalUnread(Collection<Conversation.ConversationType> types) {
        int n = 0;
        for (ConvState c : convs.values()) {
            if (types == null || types.isEmpty() || types.contains(c.type)) n += c.unread;
        }
        return n;
    }

    synchronized void setTop(Conversation.ConversationType type, String targetId, boolean top) {
        conv(type, targetId, true).top = top;
    }

    synchronized void setNotificationStatus(Conversation.ConversationType type, String targetId,
                                            Conversation.ConversationNotificationStatus status) {
        conv(type, targetId, true).notificationStatus = status;
    }

    synchronized Conversation.ConversationNotificationStatus notificationStatus(Conversation.ConversationType type, String targetId) {
        ConvState c = conv(type, targetId, false);
        return c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.notificationStatus;
    }

    synchronized void setDraft(Conversation.ConversationType type, String targetId, String draft) {
        ConvState c = conv(type, targetId, draft != null && !draft.isEmpty());
        if (c != null) c.draft = draft;
    }

    synchronized Conversation conversation(Conversation.ConversationType type, String targetId) {
        ConvState c = conv(type, targetId, false);
        return c == null ? null : toConversation(c);
    }

    /** Conversations of the given types (all when empty), top ones first, then the latest first. */
    synchronized List<Conversation> conversations(Collection<Conversation.ConversationType> types) {
        List<ConvState> list = new ArrayList<>();
        for (ConvState c : convs.values()) {
            if (types == null || types.isEmpty() || types.contains(c.type)) list.add(c);
        }
        Collections.sort(list, new Comparator<ConvState>() {
            @Override
            public int compare(ConvState a, ConvState b) {
                if (a.top != b.top) return a.top ? -1 : 1;
                return Long.compare(b.lastTime, a.lastTime);
            }
        });
        List<Conversation> out = new ArrayList<>();
        for (ConvState c : list) out.add(toConversation(c));
        return out;
    }

    private Conversation toConversation(ConvState c) {
        Conversation conv = new Conversation();
        conv.setConversationType(c.type);
        conv.setTargetId(c.targetId);
        conv.setUnreadMessageCount(c.unread);
        conv.setTop(c.top);
        conv.setNotificationStatus(c.notificationStatus);
        conv.setDraft(c.draft);
        conv.setReceivedTime(c.lastTime);
        conv.setSentTime(c.lastTime);
        Message latest = null;
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (inConv(messages.get(i), c.type, c.targetId)) {
                latest = messages.get(i);
                break;
            }
        }
        if (latest != null) {
            conv.setLatestMessage(latest.getContent());
            conv.setLatestMessageId(latest.getMessageId());
            conv.setObjectName(latest.getObjectName());
            conv.setSenderUserId(latest.getSenderUserId());
            conv.setSentStatus(latest.getSentStatus());
            conv.setSentTime(latest.getSentTime());
            conv.setReceivedTime(latest.getReceivedTime());
        }
        return conv;
    }
}
