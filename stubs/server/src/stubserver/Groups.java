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

    private Groups() {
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

    public static void dismiss(String groupId) {
        MEMBERS.remove(groupId);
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
