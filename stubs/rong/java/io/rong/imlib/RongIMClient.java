// Stand-in for the RongCloud IM SDK (imlib): the client of the stand-in IM cloud. It connects with a token,
// polls the cloud for new messages on a background thread (every 300 ms) and hands them to the app on the main
// thread (a poll answered 31010 means the user connected on another device: KICKED_OFFLINE_BY_OTHER_CLIENT),
// sends messages (uploading media when the app has no uploader of its own), and keeps the local store
// (history, conversations, unread counts) in memory per logged-in user.
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.eventbus.EventBus;
import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserOnlineStatusInfo;
import io.rong.imlib.typingmessage.TypingStatusMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.UnknownMessage;

/**
 * RongCloud's SDK keeps history, conversations and unread counts in an on-device database, but
 * this client holds one MessageStore per user in its stores map in memory only. A later connect of
 * the same user in the same process finds the old messages again, while a new process starts with
 * none.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    /** How often the cloud is polled for new messages. */
    static final long POLL_INTERVAL_MS = 300;

    private static final RongIMClient INSTANCE = new RongIMClient();

    private Context context;
    private Handler mainHandler;
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    private final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private final Map<String, MessageStore> stores = new HashMap<>();
    private final MessageStore emptyStore = new MessageStore();

    private volatile String token;
    private volatile String currentUserId;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    /** Raised on every connect/disconnect, so late answers of an older session are dropped. */
    private volatile int session;
    private Poller poller;

    private ConnectionStatusListener connectionStatusListener;
    private OnReceiveMessageListener onReceiveMessageListener;
    private CustomServiceManager.OnHumanEvaluateListener humanEvaluateListener;
    private String quietStartTime;
    private int quietSpanMinutes;

    private RongIMClient() {
        registerMessageTypeInternal(TextMessage.class);
        registerMessageTypeInternal(ImageMessage.class);
        registerMessageTypeInternal(SightMessage.class);
        registerMessageTypeInternal(ContactNotificationMessage.class);
        registerMessageTypeInternal(GroupNotificationMessage.class);
        registerMessageTypeInternal(TypingStatusMessage.class);
        registerMessageTypeInternal(io.rong.message.RealTimeLocationStartMessage.class);
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context, String appKey) {
        // The appKey is ignored in this stub, while the SDK uses it to pick the app on RongCloud.
        init(context);
    }

    Context getContext() {
        return context;
    }

    // ------------------------------------------------------------------ callbacks and enums

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_CHANNEL_INVALID(30001, "connection channel is not available"),
        RC_NET_UNAVAILABLE(30002, "network is unavailable"),
        RC_MSG_RESP_TIMEOUT(30003, "the server did not answer"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "the token is not valid"),
        RC_MSG_SEND_FAILED(30010, "sending failed"),
        RC_MEDIA_UPLOAD_FAILED(34011, "media upload failed"),
        NOT_IN_GROUP(22406, "not in the group"),
        REJECTED_BY_BLACKLIST(405, "the receiver has the sender on its black list"),
        PARAMETER_ERROR(33003, "bad parameter"),
        OPERATION_CANCELED(34009, "canceled");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        /**
         * Only a few of the SDK's error codes exist in this stub, so any other code the cloud
         * answers comes back as UNKNOWN instead of its own constant.
         */
        public static ErrorCode valueOf(int code) {
            for (ErrorCode c : values()) {
                if (c.code == code) return c;
            }
            return UNKNOWN;
        }

        @Override
        public String toString() {
            return name() + "(" + code + ")";
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class SendImageMessageWithUploadListenerCallback {
        /** The app uploads the image itself and reports through the listener. */
        public abstract void onAttached(Message message, UploadImageStatusListener listener);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /** Handed to the app's own image uploader. */
    public abstract static class UploadImageStatusListener {
        public abstract void update(int progress);

        public abstract void success(Uri imageUri);

        public abstract void error();
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many messages of the same batch are still to come after this one
         */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"),
            DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline."),
            TOKEN_INCORRECT(4, "Token incorrect."),
            SERVER_INVALID(5, "Server invalid."),
            CONN_USER_BLOCKED(6, "User blocked by admin");

            private final int code;
            private final String message;

            ConnectionStatus(int code, String message) {
                this.code = code;
                this.message = message;
            }

            public int getValue() {
                return code;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    // ------------------------------------------------------------------ threads

    private Handler main() {
        if (mainHandler == null) {
            synchronized (this) {
                if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    /** Runs r on the main thread: at once when already there, else posted. */
    void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main().post(r);
        }
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    // ------------------------------------------------------------------ message types

    public static void registerMessageType(Class<? extends MessageContent> type) {
        INSTANCE.registerMessageTypeInternal(type);
    }

    private synchronized void registerMessageTypeInternal(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        // A class without @MessageTag is only logged and skipped in this stub, whereas the SDK's
        // registerMessageType throws AnnotationNotFoundException for it.
        if (tag == null) {
            Log.e(TAG, type.getName() + " has no @MessageTag; not registered");
            return;
        }
        messageTypes.put(tag.value(), type);
    }

    public static String objectNameOf(Class<?> type) {
        MessageTag tag = type == null ? null : type.getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    private static int flagOf(Class<?> type) {
        MessageTag tag = type == null ? null : type.getAnnotation(MessageTag.class);
        return tag == null ? MessageTag.ISPERSISTED : tag.flag();
    }

    private static boolean isPersisted(int flag) {
        return (flag & 1) != 0;
    }

    private static boolean isCounted(int flag) {
        return (flag & 2) != 0;
    }

    /** Builds the registered class of objectName through its (byte[]) constructor; UnknownMessage otherwise. */
    MessageContent decode(String objectName, String content) {
        Class<? extends MessageContent> type;
        synchronized (this) {
            type = messageTypes.get(objectName);
        }
        byte[] data;
        try {
            data = (content == null ? "{}" : content).getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            data = new byte[0];
        }
        if (type != null) {
            try {
                Constructor<? extends MessageContent> c = type.getDeclaredConstructor(byte[].class);
                c.setAccessible(true);
                return c.newInstance((Object) data);
            } catch (Exception e) {
                Log.e(TAG, "cannot decode " + objectName, e);
            }
        }
        return new UnknownMessage(objectName, data);
    }

    // ------------------------------------------------------------------ connection

    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    private void doConnect(final String token, final ConnectCallback callback) {
        stopPolling();
        final int mySession = ++session;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                IOException failure = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("token", token == null ? "" : token);
                    answer = CloudClient.postJson("connect", body);
                } catch (IOException e) {
                    failure = e;
                } catch (JSONException e) {
                    failure = new IOException(e);
                }
                final JSONObject result = answer;
                final IOException error = failure;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (mySession != session) return;
                        if (error != null) {
                            Log.w(TAG, "connect failed: " + error);
                            setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                            if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                            return;
                        }
                        int code = result.optInt("code", -1);
                        if (code == 200 && result.has("userId")) {
                            RongIMClient.this.token = token;
                            currentUserId = result.optString("userId");
                            synchronized (stores) {
                                if (!stores.containsKey(currentUserId)) stores.put(currentUserId, new MessageStore());
                            }
                            startPolling(mySession, token, currentUserId, result.optString("connection", null));
                            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                            post(new IMEvent.ConversationEvent(null, null, false));
                            if (callback != null) callback.onSuccess(currentUserId);
                        } else if (code == 31004) {
                            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                            if (callback != null) callback.onTokenIncorrect();
                        } else {
                            setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                            if (callback != null) callback.onError(ErrorCode.valueOf(code));
                        }
                    }
                });
            }
        });
    }

    /** Stops polling; the local store of the user stays for a later connect of the same user. */
    public void disconnect() {
        boolean wasConnected = currentUserId != null;
        session++;
        stopPolling();
        token = null;
        currentUserId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        if (wasConnected) post(new IMEvent.ConversationEvent(null, null, false));
    }

    public void logout() {
        // This is the same as disconnect in this stub, but in the SDK disconnect keeps remote push
        // notifications coming while logout stops them.
        disconnect();
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        INSTANCE.connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        INSTANCE.onReceiveMessageListener = listener;
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus s) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (status == s) return;
                status = s;
                if (connectionStatusListener != null) connectionStatusListener.onChanged(s);
                post(new IMEvent.ConnectionEvent(s));
            }
        });
    }

    // ------------------------------------------------------------------ delivery

    private synchronized void startPolling(int mySession, String token, String userId, String connection) {
        stopPolling();
        poller = new Poller(mySession, token, userId, connection);
        poller.start();
    }

    private synchronized void stopPolling() {
        if (poller != null) {
            poller.running = false;
            poller.interrupt();
            poller = null;
        }
    }

    /** Polls GET /poll?token=..&after=seq and hands each batch to the main thread. */
    private final class Poller extends Thread {
        final int mySession;
        final String token;
        final String userId;
        /** This device's connection (the cloud's /connect answer); null when the cloud gave none. */
        final String connection;
        volatile boolean running = true;

        Poller(int mySession, String token, String userId, String connection) {
            super("rong-poll-" + userId);
            setDaemon(true);
            this.mySession = mySession;
            this.token = token;
            this.userId = userId;
            this.connection = connection;
        }

        @Override
        public void run() {
            MessageStore store = storeOf(userId);
            long after;
            synchronized (store) {
                after = store.pollSeq;
            }
            while (running && mySession == session) {
                try {
                    JSONObject answer = CloudClient.get("poll?token=" + CloudClient.encode(token) + "&after=" + after
                            + (connection == null ? "" : "&connection=" + CloudClient.encode(connection)));
                    int code = answer.optInt("code", -1);
                    if (code == 200) {
                        JSONArray items = answer.optJSONArray("messages");
                        if (items != null && items.length() > 0) {
                            final List<JSONObject> batch = new ArrayList<>();
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject o = items.optJSONObject(i);
                                if (o == null) continue;
                                batch.add(o);
                                after = Math.max(after, o.optLong("seq", after));
                            }
                            synchronized (store) {
                                store.pollSeq = Math.max(store.pollSeq, after);
                            }
                            main().post(new Runnable() {
                                @Override
                                public void run() {
                                    deliver(mySession, userId, batch);
                                }
                            });
                        }
                    } else if (code == 31010) {
                        // the same user connected on another device
                        running = false;
                        main().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mySession != session) return;
                                session++;
                                RongIMClient.this.token = null;
                                currentUserId = null;
                                setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
                            }
                        });
                        return;
                    } else if (code == 31004) {
                        running = false;
                        main().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mySession != session) return;
                                setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                            }
                        });
                        return;
                    }
                } catch (IOException e) {
                    Log.w(TAG, "poll failed: " + e);
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** On the main thread: store each polled message, bump unread counts, and hand it to the app. */
    private void deliver(int mySession, String userId, List<JSONObject> batch) {
        if (mySession != session || !userId.equals(currentUserId)) return;
        MessageStore store = storeOf(userId);
        List<Message> fresh = new ArrayList<>();
        for (JSONObject o : batch) {
            String uid = o.optString("uid", null);
            if (uid != null && store.hasUid(uid)) continue;
            String objectName = o.optString("objectName", "");
            Message m = new Message();
            m.setUId(uid);
            m.setObjectName(objectName);
            m.setConversationType(Conversation.ConversationType.setValue(o.optInt("conversationType", 1)));
            m.setTargetId(o.optString("targetId", null));
            m.setSenderUserId(o.optString("senderUserId", null));
            m.setSentTime(o.optLong("sentTime", System.currentTimeMillis()));
            m.setReceivedTime(System.currentTimeMillis());
            boolean mine = userId.equals(m.getSenderUserId());
            m.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            m.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
            MessageContent content = decode(objectName, o.optString("content", "{}"));
            m.setContent(content);
            if (content instanceof TextMessage) m.setExtra(((TextMessage) content).getExtra());
            int flag = flagOf(content.getClass());
            if (isPersisted(flag)) {
                store.insert(m);
                if (isCounted(flag) && !mine) {
                    store.addUnread(m.getConversationType(), m.getTargetId(), 1);
                }
            } else if (uid != null) {
                store.touch(m);
            }
            fresh.add(m);
        }
        for (int i = 0; i < fresh.size(); i++) {
            if (mySession != session) return;
            Message m = fresh.get(i);
            post(new IMEvent.MessageEvent(m, IMEvent.MessageEvent.RECEIVED));
            if (onReceiveMessageListener != null) {
                try {
                    onReceiveMessageListener.onReceived(m, fresh.size() - 1 - i);
                } catch (RuntimeException e) {
                    Log.e(TAG, "OnReceiveMessageListener failed", e);
                }
            }
        }
    }

    // ------------------------------------------------------------------ local store

    MessageStore storeOf(String userId) {
        if (userId == null) return emptyStore;
        synchronized (stores) {
            MessageStore s = stores.get(userId);
            if (s == null) {
                s = new MessageStore();
                stores.put(userId, s);
            }
            return s;
        }
    }

    MessageStore store() {
        return storeOf(currentUserId);
    }

    private <T> void succeed(final ResultCallback<T> cb, final T value) {
        if (cb == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(value);
            }
        });
    }

    private <T> void fail(final ResultCallback<T> cb, final ErrorCode code) {
        if (cb == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onError(code);
            }
        });
    }

    private void succeed(final OperationCallback cb) {
        if (cb == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        succeed(callback, store().historyById(type, targetId, null, oldestMessageId, count, true));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName,
                                   int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        succeed(callback, store().historyById(type, targetId, names(objectName), oldestMessageId, count, true));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, String objectName,
                                   int baseMessageId, int count, RongCommonDefine.GetMessageDirection direction,
                                   ResultCallback<List<Message>> callback) {
        succeed(callback, store().historyById(type, targetId, names(objectName), baseMessageId, count,
                direction != RongCommonDefine.GetMessageDirection.BEHIND));
    }

    /** objectNames: the types wanted; timestamp: the bound in ms (0: from the newest). */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, List<String> objectNames,
                                   long timestamp, int count, RongCommonDefine.GetMessageDirection direction,
                                   ResultCallback<List<Message>> callback) {
        succeed(callback, store().historyByTime(type, targetId, objectNames, timestamp, count,
                direction != RongCommonDefine.GetMessageDirection.BEHIND));
    }

    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        succeed(callback, store().historyById(type, targetId, null, 0, count, true));
    }

    /** All stored messages of a conversation, oldest first. */
    public List<Message> getConversationMessages(Conversation.ConversationType type, String targetId) {
        return store().conversationMessages(type, targetId);
    }

    private static Collection<String> names(String objectName) {
        return objectName == null || objectName.isEmpty() ? null : Collections.singletonList(objectName);
    }

    public void getMessage(int messageId, ResultCallback<Message> callback) {
        Message m = store().get(messageId);
        if (m == null) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
        } else {
            succeed(callback, m);
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        if (messageIds == null || messageIds.length == 0) {
            fail(callback, ErrorCode.PARAMETER_ERROR);
            return;
        }
        List<Message> removed = store().delete(messageIds);
        if (!removed.isEmpty()) {
            post(new IMEvent.MessagesDeletedEvent(messageIds));
            for (Message m : removed) {
                post(new IMEvent.ConversationEvent(m.getConversationType(), m.getTargetId(), false));
            }
        }
        succeed(callback, !removed.isEmpty());
    }

    /** The cloud keeps no history, so deleting "remote" messages deletes the local copies. */
    public void deleteRemoteMessages(Conversation.ConversationType type, String targetId, Message[] messages,
                                     OperationCallback callback) {
        if (messages != null && messages.length > 0) {
            int[] ids = new int[messages.length];
            for (int i = 0; i < messages.length; i++) ids[i] = messages[i].getMessageId();
            deleteMessages(ids, null);
        }
        succeed(callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean done = store().clearMessages(type, targetId, 0);
        post(new IMEvent.ConversationEvent(type, targetId, true));
        succeed(callback, done);
    }

    public void cleanHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                     boolean cleanRemote, OperationCallback callback) {
        // cleanRemote is ignored and only local messages are cleared, whereas the SDK also clears
        // the server-side history when the flag is true.
        store().clearMessages(type, targetId, recordTime);
        post(new IMEvent.ConversationEvent(type, targetId, true));
        succeed(callback);
    }

    /** The cloud keeps no history, so this clears the local messages up to recordTime. */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                           OperationCallback callback) {
        cleanHistoryMessages(type, targetId, recordTime, true, callback);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean done = store().removeConversation(type, targetId);
        post(new IMEvent.ConversationEvent(type, targetId, false));
        succeed(callback, done);
    }

    public void clearConversations(ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        store().clearConversations(types == null ? Collections.<Conversation.ConversationType>emptyList() : Arrays.asList(types));
        post(new IMEvent.ConversationEvent(null, null, true));
        succeed(callback, true);
    }

    public void getConversation(Conversation.ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        succeed(callback, store().conversation(type, targetId));
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        succeed(callback, getConversationListNow(types));
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        succeed(callback, getConversationListNow());
    }

    /** The conversations of the given types (all when none are given), top first, then the latest first. */
    public List<Conversation> getConversationListNow(Conversation.ConversationType... types) {
        return store().conversations(types == null ? Collections.<Conversation.ConversationType>emptyList() : Arrays.asList(types));
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        succeed(callback, store().notificationStatus(type, targetId));
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        store().setNotificationStatus(type, targetId, status);
        post(new IMEvent.ConversationEvent(type, targetId, false));
        succeed(callback, status);
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        store().setTop(type, targetId, isTop);
        post(new IMEvent.ConversationEvent(type, targetId, false));
        succeed(callback, true);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        if (store().clearUnread(type, targetId)) {
            post(new IMEvent.ConversationEvent(type, targetId, false));
        }
        succeed(callback, true);
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        succeed(callback, store().unread(type, targetId));
    }

    public void getUnreadCount(ResultCallback<Integer> callback, Conversation.ConversationType... types) {
        succeed(callback, store().totalUnread(types == null ? null : Arrays.asList(types)));
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        succeed(callback, store().totalUnread(null));
    }

    public int getTotalUnreadCountNow() {
        return store().totalUnread(null);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        store().setDraft(type, targetId, content);
        succeed(callback, true);
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        // Quiet hours are only kept in these two fields and silence nothing in this stub, unlike
        // the SDK, which saves them on the server.
        quietStartTime = startTime;
        quietSpanMinutes = spanMinutes;
        succeed(callback);
    }

    public String getNotificationQuietHoursStartTime() {
        return quietStartTime;
    }

    public int getNotificationQuietHoursSpanMinutes() {
        return quietSpanMinutes;
    }

    // ------------------------------------------------------------------ presence and customer service

    /**
     * The cloud has no presence service: the current user is reported online on Android while connected,
     * every other user as offline (an empty list).
     */
    public void getUserOnlineStatus(final String userId, final IRongCallback.IGetUserOnlineStatusCallback callback) {
        if (callback == null) return;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ArrayList<UserOnlineStatusInfo> list = new ArrayList<>();
                if (userId != null && userId.equals(currentUserId)
                        && status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    list.add(new UserOnlineStatusInfo(UserOnlineStatusInfo.PlatformInfo.Platform_Android, 1, 1));
                }
                callback.onSuccess(list);
            }
        });
    }

    public void setCustomServiceHumanEvaluateListener(CustomServiceManager.OnHumanEvaluateListener listener) {
        humanEvaluateListener = listener;
    }

    public CustomServiceManager.OnHumanEvaluateListener getCustomServiceHumanEvaluateListener() {
        return humanEvaluateListener;
    }

    /** No customer-service backend exists: the evaluation is logged and reported done. */
    public void evaluateCustomService(String csId, int score, CustomServiceConfig.CSEvaSolveStatus solveStatus,
                                      String tagText, String suggest, String dialogId, OperationCallback callback) {
        Log.i(TAG, "customer service " + csId + " evaluated " + score + " " + solveStatus + " " + tagText + " " + suggest
                + " dialog " + dialogId);
        succeed(callback);
    }

    // ------------------------------------------------------------------ sending

    /** Fills in the sender fields and stores the message (when its type is stored). */
    private Message prepareOutgoing(Message message) {
        MessageContent content = message.getContent();
        String objectName = content == null ? null : objectNameOf(content.getClass());
        message.setObjectName(objectName);
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        long now = System.currentTimeMillis();
        message.setSentTime(now);
        message.setReceivedTime(now);
        if (content instanceof TextMessage && message.getExtra() == null) {
            message.setExtra(((TextMessage) content).getExtra());
        }
        if (content != null && isPersisted(flagOf(content.getClass())) && message.getMessageId() == 0) {
            store().insert(message);
            post(new IMEvent.MessageEvent(message, IMEvent.MessageEvent.SENDING));
        }
        return message;
    }

    private interface SendResult {
        void done(Message message, ErrorCode error);
    }

    /** POSTs /send on the send thread; result on the main thread (the message's status is updated first). */
    private void transmit(final Message message, final String pushContent, final String[] toUserIds, final SendResult result) {
        final String sendToken = token;
        final MessageContent content = message.getContent();
        if (content == null || message.getObjectName() == null) {
            finish(message, ErrorCode.PARAMETER_ERROR, result);
            return;
        }
        if (sendToken == null) {
            finish(message, ErrorCode.RC_NET_CHANNEL_INVALID, result);
            return;
        }
        final byte[] encoded = content.encode();
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ErrorCode error = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("token", sendToken);
                    body.put("conversationType", message.getConversationType().getValue());
                    body.put("targetId", message.getTargetId());
                    body.put("objectName", message.getObjectName());
                    body.put("content", encoded == null ? "{}" : new String(encoded, "UTF-8"));
                    if (pushContent != null) body.put("pushContent", pushContent);
                    if (toUserIds != null && toUserIds.length > 0) body.put("toUserIds", new JSONArray(Arrays.asList(toUserIds)));
                    JSONObject answer = CloudClient.postJson("send", body);
                    int code = answer.optInt("code", -1);
                    if (code == 200) {
                        message.setUId(answer.optString("uid", null));
                        message.setSentTime(answer.optLong("sentTime", message.getSentTime()));
                    } else {
                        error = ErrorCode.valueOf(code);
                        if (error == ErrorCode.UNKNOWN) error = ErrorCode.RC_MSG_SEND_FAILED;
                    }
                } catch (IOException e) {
                    Log.w(TAG, "send failed: " + e);
                    error = ErrorCode.RC_NET_UNAVAILABLE;
                } catch (JSONException e) {
                    error = ErrorCode.PARAMETER_ERROR;
                }
                finish(message, error, result);
            }
        });
    }

    private void finish(final Message message, final ErrorCode error, final SendResult result) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                message.setSentStatus(error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
                if (error == null) store().touch(message);
                // a message deleted while it was being sent stays deleted: its list does not get it back
                if (message.getMessageId() != 0 && store().get(message.getMessageId()) != null) {
                    post(new IMEvent.MessageEvent(message, IMEvent.MessageEvent.UPDATED));
                    post(new IMEvent.ConversationEvent(message.getConversationType(), message.getTargetId(), false));
                }
                result.done(message, error);
            }
        });
    }

    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        // pushData is dropped by every send method of this stub, while the SDK carries it with the
        // remote push notification.
        sendInternal(message, pushContent, null, callback);
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                            String pushData, IRongCallback.ISendMessageCallback callback) {
        sendInternal(Message.obtain(targetId, type, content), pushContent, null, callback);
    }

    /** Sends a group message to the given members only (to all, like sendMessage, when userIds is null). */
    public void sendDirectionalMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                       String[] userIds, String pushContent, String pushData,
                                       IRongCallback.ISendMessageCallback callback) {
        sendInternal(Message.obtain(targetId, type, content), pushContent, userIds, callback);
    }

    private void sendInternal(Message message, String pushContent, String[] toUserIds,
                              final IRongCallback.ISendMessageCallback callback) {
        prepareOutgoing(message);
        if (callback != null) callback.onAttached(message);
        transmit(message, pushContent, toUserIds, new SendResult() {
            @Override
            public void done(Message m, ErrorCode error) {
                if (callback == null) return;
                if (error == null) {
                    callback.onSuccess(m);
                } else {
                    callback.onError(m, error);
                }
            }
        });
    }

    /** Uploads the image's local file to the cloud (POST /upload), then sends. */
    public void sendImageMessage(final Message message, final String pushContent, String pushData,
                                 final SendImageMessageCallback callback) {
        prepareOutgoing(message);
        if (callback != null) callback.onAttached(message);
        final MediaMessageContent media = (MediaMessageContent) message.getContent();
        uploadThenSend(message, media, pushContent, new UploadResult() {
            @Override
            public void progress(int p) {
                if (callback != null) callback.onProgress(message, p);
            }

            @Override
            public void done(Message m, ErrorCode error) {
                if (callback == null) return;
                if (error == null) callback.onSuccess(m);
                else callback.onError(m, error);
            }
        });
    }

    /** The app uploads the image itself (onAttached gives it the listener); then the message is sent. */
    public void sendImageMessage(final Message message, final String pushContent, String pushData,
                                 final SendImageMessageWithUploadListenerCallback callback) {
        prepareOutgoing(message);
        final MediaMessageContent media = (MediaMessageContent) message.getContent();
        final boolean[] settled = new boolean[1];
        UploadImageStatusListener listener = new UploadImageStatusListener() {
            @Override
            public void update(final int progress) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onProgress(message, progress);
                    }
                });
            }

            @Override
            public void success(final Uri imageUri) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (settled[0]) return;
                        settled[0] = true;
                        media.setMediaUrl(imageUri);
                        if (callback != null) callback.onProgress(message, 100);
                        transmit(message, pushContent, null, new SendResult() {
                            @Override
                            public void done(Message m, ErrorCode error) {
                                if (callback == null) return;
                                if (error == null) callback.onSuccess(m);
                                else callback.onError(m, error);
                            }
                        });
                    }
                });
            }

            @Override
            public void error() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (settled[0]) return;
                        settled[0] = true;
                        finish(message, ErrorCode.RC_MEDIA_UPLOAD_FAILED, new SendResult() {
                            @Override
                            public void done(Message m, ErrorCode error) {
                                if (callback != null) callback.onError(m, error);
                            }
                        });
                    }
                });
            }
        };
        if (callback != null) callback.onAttached(message, listener);
    }

    /** Uploads the media's local file to the cloud (POST /upload), then sends. */
    public void sendMediaMessage(final Message message, final String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallback callback) {
        prepareOutgoing(message);
        if (callback != null) callback.onAttached(message);
        final MediaMessageContent media = (MediaMessageContent) message.getContent();
        uploadThenSend(message, media, pushContent, new UploadResult() {
            @Override
            public void progress(int p) {
                if (callback != null) callback.onProgress(message, p);
            }

            @Override
            public void done(Message m, ErrorCode error) {
                if (callback == null) return;
                if (error == null) callback.onSuccess(m);
                else callback.onError(m, error);
            }
        });
    }

    /** The app uploads the media itself (onAttached gives it the uploader); then the message is sent. */
    public void sendMediaMessage(final Message message, final String pushContent, String pushData,
                                 final IRongCallback.ISendMediaMessageCallbackWithUploader callback) {
        prepareOutgoing(message);
        final MediaMessageContent media = (MediaMessageContent) message.getContent();
        final boolean[] settled = new boolean[1];
        IRongCallback.MediaMessageUploader uploader = new IRongCallback.MediaMessageUploader() {
            @Override
            public void update(final int progress) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onProgress(message, progress);
                    }
                });
            }

            @Override
            public void success(final Uri uploadedUri) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (settled[0]) return;
                        settled[0] = true;
                        media.setMediaUrl(uploadedUri);
                        if (callback != null) callback.onProgress(message, 100);
                        transmit(message, pushContent, null, new SendResult() {
                            @Override
                            public void done(Message m, ErrorCode error) {
                                if (callback == null) return;
                                if (error == null) callback.onSuccess(m);
                                else callback.onError(m, error);
                            }
                        });
                    }
                });
            }

            @Override
            public void error() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (settled[0]) return;
                        settled[0] = true;
                        finish(message, ErrorCode.RC_MEDIA_UPLOAD_FAILED, new SendResult() {
                            @Override
                            public void done(Message m, ErrorCode error) {
                                if (callback != null) callback.onError(m, error);
                            }
                        });
                    }
                });
            }

            @Override
            public void cancel() {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (settled[0]) return;
                        settled[0] = true;
                        message.setSentStatus(Message.SentStatus.CANCELED);
                        if (message.getMessageId() != 0) {
                            post(new IMEvent.MessageEvent(message, IMEvent.MessageEvent.UPDATED));
                        }
                        if (callback != null) callback.onCanceled(message);
                    }
                });
            }
        };
        if (callback != null) callback.onAttached(message, uploader);
    }

    private interface UploadResult extends SendResult {
        void progress(int p);
    }

    private void uploadThenSend(final Message message, final MediaMessageContent media, final String pushContent,
                                final UploadResult result) {
        if (media.getMediaUrl() != null && media.getLocalPath() == null) {
            transmit(message, pushContent, null, result);
            return;
        }
        final Uri local = media.getLocalPath();
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Uri hosted = null;
                try {
                    byte[] data = readLocal(local);
                    JSONObject answer = CloudClient.upload(data, mimeOf(local));
                    if (answer.optInt("code", -1) == 200 && answer.has("url")) {
                        hosted = Uri.parse(answer.optString("url"));
                    }
                } catch (IOException e) {
                    Log.w(TAG, "upload failed: " + e);
                }
                final Uri url = hosted;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (url == null) {
                            finish(message, ErrorCode.RC_MEDIA_UPLOAD_FAILED, result);
                            return;
                        }
                        media.setMediaUrl(url);
                        result.progress(100);
                        transmit(message, pushContent, null, result);
                    }
                });
            }
        });
    }

    private byte[] readLocal(Uri uri) throws IOException {
        if (uri == null) throw new IOException("no local file");
        InputStream in;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            String path = scheme == null ? uri.toString() : uri.getPath();
            in = new FileInputStream(new File(path));
        } else if (context != null) {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("cannot open " + uri);
        } else {
            throw new IOException("cannot open " + uri);
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String mimeOf(Uri uri) {
        String s = uri == null ? "" : uri.toString().toLowerCase();
        if (s.endsWith(".jpg") || s.endsWith(".jpeg")) return "image/jpeg";
        if (s.endsWith(".png")) return "image/png";
        if (s.endsWith(".gif")) return "image/gif";
        if (s.endsWith(".webp")) return "image/webp";
        if (s.endsWith(".mp4")) return "video/mp4";
        if (s.endsWith(".amr")) return "audio/amr";
        return "application/octet-stream";
    }
}
