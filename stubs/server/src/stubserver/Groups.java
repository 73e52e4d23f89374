/*
 * Stand-in for the app's backend servers (not part of the app): the groups the backend keeps, as far as the
 * IM cloud needs them (who gets a group message). The group handlers of later work add and remove members here.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Groups {

    private static final Map<String, Set<String>> MEMBERS = new ConcurrentHashMap<>();
    /** The send times (ms) of each group's messages over the last day, oldest first. */
    private static final Map<String, List<Long>> SENT = new ConcurrentHashMap<>();
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private Groups() {
    }

    /** Whether a member may post in a group (the group's mutes); GroupHandlers sets it. */
    public interface PostRule {
        boolean mayPost(String groupId, String userId);
    }

    private static volatile PostRule postRule;

    public static void setPostRule(PostRule rule) {
        postRule = rule;
    }

    /** Whether a member of the group may post in it now (not muted); true while no rule is set. */
    public static boolean mayPost(String groupId, String userId) {
        PostRule rule = postRule;
        return rule == null || rule.mayPost(groupId, userId);
    }

    public static void addMember(String groupId, String userId) {
        Set<String> set = MEMBERS.computeIfAbsent(groupId, k -> new LinkedHashSet<>());
        synchronized (set) {
            set.add(userId);
        }
    }

    public static void removeMember(String groupId, String userId) {
        Set<String> set = MEMBERS.get(groupId);
        if (set != null) {
            synchronized (set) {
                set.remove(userId);
            }
        }
    }

    /** How many groups the user is in (MeHandlers' counts). */
    public static int countOf(String userId) {
        int n = 0;
        for (Set<String> set : MEMBERS.values()) {
            synchronized (set) {
                if (set.contains(userId)) {
                    n++;
                }
            }
        }
        return n;
    }

    public static void dismiss(String groupId) {
        MEMBERS.remove(groupId);
        SENT.remove(groupId);
    }

    /** The IM cloud tells of each message sent in a group (what "chatting most" lists rest on). */
    public static void noteMessage(String groupId, long sentTime) {
        List<Long> times = SENT.computeIfAbsent(groupId, k -> new ArrayList<>());
        synchronized (times) {
            times.add(sentTime);
            while (!times.isEmpty() && times.get(0) < sentTime - DAY_MS) {
                times.remove(0);
            }
        }
    }

    /** How many messages were sent in the group since the given time (ms; at most a day back). */
    public static int messagesSince(String groupId, long since) {
        List<Long> times = SENT.get(groupId);
        if (times == null) {
            return 0;
        }
        synchronized (times) {
            int n = 0;
            for (long t : times) {
                if (t >= since) {
                    n++;
                }
            }
            return n;
        }
    }

    /** The members of a group, in the order they joined; empty for a group the backend does not know. */
    public static List<String> members(String groupId) {
        Set<String> set = MEMBERS.get(groupId);
        if (set == null) {
            return new ArrayList<>();
        }
        synchronized (set) {
            return new ArrayList<>(set);
        }
    }

    public static boolean isMember(String groupId, String userId) {
        return members(groupId).contains(userId);
    }
}
