/*
 * Stand-in for the app's backend servers (not part of the app): the IM cloud's state. The backend issues one
 * IM token per user (user/get_token); the cloud accepts only those. Messages wait in a queue per receiver,
 * numbered by one sequence, until the receiver's IM stand-in polls them. The backend's own handlers send
 * system messages (friend requests, group notices, bill notices...) through queue(...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Im {

    public static final int PRIVATE = 1;
    public static final int DISCUSSION = 2;
    public static final int GROUP = 3;
    public static final int CHATROOM = 4;
    public static final int CUSTOMER_SERVICE = 5;
    public static final int SYSTEM = 6;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> USER_BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKEN_BY_USER = new ConcurrentHashMap<>();
    private static final Map<String, List<JsonObject>> QUEUES = new ConcurrentHashMap<>();
    private static final Object LOCK = new Object();
    private static long seq;

    private Im() {
    }

    /** The IM token of a user: issued on the first call, then kept. */
    public static synchronized String tokenFor(String userId) {
        String token = TOKEN_BY_USER.get(userId);
        if (token == null) {
            token = randomString(64);
            TOKEN_BY_USER.put(userId, token);
            USER_BY_TOKEN.put(token, userId);
        }
        return token;
    }

    /** The user's current connection (ImCloud /connect); a later connect replaces it. */
    private static final Map<String, String> CONNECTION_BY_USER = new ConcurrentHashMap<>();

    /** A new connection of the user, which replaces the earlier one. */
    public static String newConnection(String userId) {
        String id = randomString(24);
        CONNECTION_BY_USER.put(userId, id);
        return id;
    }

    public static boolean isCurrentConnection(String userId, String connection) {
        return connection.equals(CONNECTION_BY_USER.get(userId));
    }

    /** The user an issued token belongs to, or null for a token the backend did not issue. */
    public static String userOf(String token) {
        return token == null ? null : USER_BY_TOKEN.get(token);
    }

    /**
     * Queues one message for one receiver; targetId is the conversation as the receiver sees it (the sender's
     * id for a private message, the group's id for a group message). Returns the queued message.
     */
    public static JsonObject queue(String toUserId, String senderUserId, int conversationType, String targetId,
                                   String objectName, String contentJson) {
        return queue(toUserId, senderUserId, conversationType, targetId, objectName, contentJson,
                newUid(), System.currentTimeMillis());
    }

    static JsonObject queue(String toUserId, String senderUserId, int conversationType, String targetId,
                            String objectName, String contentJson, String uid, long sentTime) {
        JsonObject m = new JsonObject();
        synchronized (LOCK) {
            m.addProperty("seq", ++seq);
            m.addProperty("uid", uid);
            m.addProperty("senderUserId", senderUserId);
            m.addProperty("conversationType", conversationType);
            m.addProperty("targetId", targetId);
            m.addProperty("objectName", objectName);
            m.addProperty("content", contentJson);
            m.addProperty("sentTime", sentTime);
            QUEUES.computeIfAbsent(toUserId, k -> new ArrayList<>()).add(m);
            LOCK.notifyAll();
        }
        return m;
    }

    /**
     * Sends a message from a user: a private (or customer-service / system) message goes to targetId, a group
     * (discussion, chatroom) message to each member but the sender, or to toUserIds only when given.
     * Returns {uid, sentTime}, or null when the sender may not send to that group (not a member, or muted).
     */
    public static JsonObject send(String senderUserId, int conversationType, String targetId, String objectName,
                                  String content, Collection<String> toUserIds) {
        String uid = newUid();
        long sentTime = System.currentTimeMillis();
        if (conversationType == GROUP || conversationType == DISCUSSION || conversationType == CHATROOM) {
            List<String> members = Groups.members(targetId);
            if (!members.contains(senderUserId) || !Groups.mayPost(targetId, senderUserId)) {
                return null;
            }
            for (String member : members) {
                if (member.equals(senderUserId) || (toUserIds != null && !toUserIds.contains(member))) {
                    continue;
                }
                queue(member, senderUserId, conversationType, targetId, objectName, content, uid, sentTime);
            }
            Groups.noteMessage(targetId, sentTime);
        } else {
            queue(targetId, senderUserId, conversationType, senderUserId, objectName, content, uid, sentTime);
        }
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid);
        r.addProperty("sentTime", sentTime);
        return r;
    }

    /** The messages queued for a user with seq > after, oldest first; waits up to waitMillis for one. */
    public static JsonArray poll(String userId, long after, long waitMillis) throws InterruptedException {
        long until = System.currentTimeMillis() + waitMillis;
        synchronized (LOCK) {
            while (true) {
                JsonArray out = new JsonArray();
                List<JsonObject> q = QUEUES.get(userId);
                if (q != null) {
                    for (JsonObject m : q) {
                        if (m.get("seq").getAsLong() > after) {
                            out.add(m);
                        }
                    }
                }
                long left = until - System.currentTimeMillis();
                if (out.size() > 0 || left <= 0) {
                    return out;
                }
                LOCK.wait(left);
            }
        }
    }

    private static String newUid() {
        String s = randomString(16).toUpperCase();
        return s.substring(0, 4) + "-" + s.substring(4, 8) + "-" + s.substring(8, 12) + "-" + s.substring(12, 16);
    }

    static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
