// Stand-in for the RongCloud IM SDK (imkit): the cache of user, group and group-member info. Missing entries
// are asked from the app's providers (on the main thread); the app fills them later with refresh calls.
package io.rong.imkit.userInfoCache;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    /** Do not ask a provider for the same id more often than this. */
    private static final long ASK_AGAIN_MS = 10000;
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();
    private final Map<String, Long> asked = new HashMap<>();
    private Handler mainHandler;

    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private RongIM.GroupUserInfoProvider groupUserInfoProvider;

    /** Posted on io.rong.eventbus.EventBus when a user's info changed. */
    public static class UserInfoEvent {
        public final UserInfo userInfo;

        public UserInfoEvent(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /** Posted on io.rong.eventbus.EventBus when a group's info changed. */
    public static class GroupInfoEvent {
        public final Group group;

        public GroupInfoEvent(Group group) {
            this.group = group;
        }
    }

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider) {
        groupInfoProvider = provider;
    }

    public void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider) {
        groupUserInfoProvider = provider;
    }

    private boolean mayAsk(String key) {
        long now = SystemClock.uptimeMillis();
        synchronized (asked) {
            Long last = asked.get(key);
            if (last != null && now - last < ASK_AGAIN_MS) return false;
            asked.put(key, now);
            return true;
        }
    }

    private boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private synchronized Handler main() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    /** The cached info, or null while the provider has not answered yet. */
    public UserInfo getUserInfo(final String userId) {
        if (userId == null) return null;
        synchronized (users) {
            UserInfo u = users.get(userId);
            if (u != null) return u;
        }
        final RongIM.UserInfoProvider provider = userInfoProvider;
        if (provider == null || !mayAsk("u:" + userId)) return null;
        if (onMain()) {
            UserInfo u = provider.getUserInfo(userId);
            if (u != null) {
                setUserInfo(u);
                return u;
            }
        } else {
            main().post(new Runnable() {
                @Override
                public void run() {
                    UserInfo u = provider.getUserInfo(userId);
                    if (u != null) setUserInfo(u);
                }
            });
        }
        return null;
    }

    public Group getGroupInfo(final String groupId) {
        if (groupId == null) return null;
        synchronized (groups) {
            Group g = groups.get(groupId);
            if (g != null) return g;
        }
        final RongIM.GroupInfoProvider provider = groupInfoProvider;
        if (provider == null || !mayAsk("g:" + groupId)) return null;
        if (onMain()) {
            Group g = provider.getGroupInfo(groupId);
            if (g != null) {
                setGroupInfo(g);
                return g;
            }
        } else {
            main().post(new Runnable() {
                @Override
                public void run() {
                    Group g = provider.getGroupInfo(groupId);
                    if (g != null) setGroupInfo(g);
                }
            });
        }
        return null;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) return null;
        String key = groupId + "|" + userId;
        synchronized (groupUsers) {
            GroupUserInfo g = groupUsers.get(key);
            if (g != null) return g;
        }
        RongIM.GroupUserInfoProvider provider = groupUserInfoProvider;
        if (provider == null || !onMain() || !mayAsk("gu:" + key)) return null;
        GroupUserInfo g = provider.getGroupUserInfo(groupId, userId);
        if (g != null) setGroupUserInfo(g);
        return g;
    }

    public void setUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) return;
        synchronized (users) {
            users.put(info.getUserId(), info);
        }
        EventBus.getDefault().post(new UserInfoEvent(info));
    }

    public void setGroupInfo(Group group) {
        if (group == null || group.getId() == null) return;
        synchronized (groups) {
            groups.put(group.getId(), group);
        }
        EventBus.getDefault().post(new GroupInfoEvent(group));
    }

    public void setGroupUserInfo(GroupUserInfo info) {
        if (info == null) return;
        synchronized (groupUsers) {
            groupUsers.put(info.getGroupId() + "|" + info.getUserId(), info);
        }
    }

    public void clear() {
        synchronized (users) {
            users.clear();
        }
        synchronized (groups) {
            groups.clear();
        }
        synchronized (groupUsers) {
            groupUsers.clear();
        }
        synchronized (asked) {
            asked.clear();
        }
    }
}
