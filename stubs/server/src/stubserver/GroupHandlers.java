/*
 * Stand-in for the app's backend servers (not part of the app): the groups the backend keeps and the group calls
 * of SealAction (user/groups, group/create, group/{id}, group/{id}/members, group/members_new, group/join,
 * group/join_new, group/add, group/add_new, group/kick, group/rename, group/set_portrait_uri,
 * group/set_display_name, group/set_bulletin, group/quit, group/dismiss, Group/save, group/get_save_group,
 * group/my_save_group, group/examine_forbid_link, group/set_forbid_link, the mute calls (group_ban_*, get_gag_*,
 * add_group_silent, cancel_group_silent), the shop-group lists (get_recommend_shop, shop_type_get, get_shop,
 * search, new_group, hot_group, hot_chat_group, Group/get_one_chat) and the join audits (set_is_open, get_member_audit,
 * get_group_audit, add_audit, audit_del)). Bodies and answers follow the app's request and response classes.
 * Membership is mirrored into Groups, which the IM cloud fans group messages out by; while the whole group or a
 * member is muted, the IM cloud takes no group message from him (the owner excepted). The backend's own group
 * notices (created "4", joined "5", removed "7", a join application "14") are queued as the app's
 * GroupNotificationMessage ("second:groupNotify").
 *
 * Operator calls (tests, a person trying the app), only on the stand-in:
 *   POST /__operator/group/shop {ownerId, name, shopType, isOpen?, recommend?, maxMemberCount?, portraitUri?}
 *     -> {"code":200,"result":{"id":..,"shopId":..}}: a shop group (type 2) and its shop in the mall, as a shop's
 *     approval makes them.
 *   GET  /__operator/group?id=<groupId> -> the group as the backend holds it (members with roles, display names
 *     and mute ends, the whole-group mute, the join mode, the notice, who saved it, its audits); code 404 after
 *     it is dismissed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

public final class GroupHandlers {

    /** Types of group: one made from a chat, and a shop's group. */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SHOP = 2;
    /** Member roles as GetGroupMemberResponse reads them. */
    public static final int ROLE_OWNER = 1;
    public static final int ROLE_MEMBER = 2;
    /** Member status of a member in the group. */
    static final int STATUS_JOINED = 20;

    static final int FORBIDDEN = 403;
    /** Shop group names are unique. */
    static final int NAME_TAKEN = 2010;
    /** The group takes members only through the owner's confirmation. */
    static final int NEEDS_APPROVAL = 2012;
    static final int GROUP_FULL = 2013;
    /** An audit that is no longer pending. */
    static final int AUDIT_DONE = 2015;

    /** Above this many members, invited people join only after accepting (the app's MAX_MEMBER_COUNT). */
    static final int DIRECT_INVITE_LIMIT = 50;
    static final int DEFAULT_MAX_MEMBERS = 500;
    /** A pending audit expires after a week. */
    static final long AUDIT_LIFE_MS = 7L * 24 * 60 * 60 * 1000;
    static final int SEARCH_PAGE_SIZE = 20;
    /** The app's message assistant, which sends the backend's system texts. */
    static final String ASSISTANT_ID = "VXJwcDI1WDFNYkk9";
    static final String NOTICE = "second:groupNotify";

    /** The categories of shop groups (group/shop_type_get). */
    static final String[][] SHOP_TYPES = {
            {"1", "美食"}, {"2", "服饰"}, {"3", "美妆"}, {"4", "数码"}, {"5", "母婴"}, {"6", "家居"}, {"7", "运动"}};

    public static final class Member {
        public final String userId;
        public volatile int role;
        public volatile String displayName = "";
        public final long joinedAt = System.currentTimeMillis();
        public volatile long updatedAt = joinedAt;
        /** Epoch seconds when a mute of this member ends; 0 when not muted. */
        public volatile long muteUntil;

        Member(String userId, int role) {
            this.userId = userId;
            this.role = role;
        }

        boolean muted() {
            return muteUntil > System.currentTimeMillis() / 1000;
        }
    }

    /** A join application (alone) or a batch of people a member invited into a group that needs confirmation. */
    static final class Audit {
        final String id;
        final String groupId;
        final String inviterId;
        final int count;
        final List<String> memberIds;
        final boolean alone;
        final boolean exceed;
        final String message;
        final long createdAt = System.currentTimeMillis();
        int status = 1;

        Audit(String id, String groupId, String inviterId, int count, List<String> memberIds, boolean alone,
              boolean exceed, String message) {
            this.id = id;
            this.groupId = groupId;
            this.inviterId = inviterId;
            this.count = count;
            this.memberIds = memberIds;
            this.alone = alone;
            this.exceed = exceed;
            this.message = message;
        }

        int status() {
            return status == 1 && System.currentTimeMillis() - createdAt > AUDIT_LIFE_MS ? 3 : status;
        }
    }

    public static final class Group {
        public final String id;
        public final int type;
        public final long createdAt = System.currentTimeMillis();
        public volatile String name;
        public volatile String portraitUri = "";
        public volatile String creatorId;
        public volatile String bulletin = "";
        public volatile int shopType;
        public volatile int shopId;
        public volatile int isOpen;
        public volatile int isForbidLink;
        public volatile int maxMemberCount = DEFAULT_MAX_MEMBERS;
        public volatile boolean recommend;
        public volatile boolean banAll;
        final Map<String, Member> members = new LinkedHashMap<>();
        final Set<String> savedBy = new LinkedHashSet<>();
        final List<Audit> audits = new ArrayList<>();

        Group(String id, int type, String name, String creatorId) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.creatorId = creatorId;
        }

        public Member member(String userId) {
            return userId == null ? null : members.get(userId);
        }

        boolean isOwner(String userId) {
            return userId != null && userId.equals(creatorId);
        }

        boolean full(int more) {
            return members.size() + more > maxMemberCount;
        }
    }

    /** Every group by id; all group state is read and changed under LOCK. */
    private static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    private static final Object LOCK = new Object();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000);
    private static final AtomicLong NEXT_AUDIT_ID = new AtomicLong(1);

    private GroupHandlers() {
    }

    static void register(Router router) {
        Groups.setPostRule(GroupHandlers::mayPost);
        String[] hosts = Backend.IM_HOSTS;
        router.on(hosts, "user/groups", GroupHandlers::myGroups);
        router.on(hosts, "group/create", GroupHandlers::create);
        router.on(hosts, "group/*", GroupHandlers::groupById);
        router.on(hosts, "group/members_new", GroupHandlers::membersNew);
        router.on(hosts, "group/join", GroupHandlers::join);
        router.on(hosts, "group/join_new", GroupHandlers::join);
        router.on(hosts, "group/add", GroupHandlers::addMembers);
        router.on(hosts, "group/add_new", GroupHandlers::addMembers);
        router.on(hosts, "group/kick", GroupHandlers::kick);
        router.on(hosts, "group/rename", GroupHandlers::rename);
        router.on(hosts, "group/set_portrait_uri", GroupHandlers::setPortrait);
        router.on(hosts, "group/set_display_name", GroupHandlers::setDisplayName);
        router.on(hosts, "group/set_bulletin", GroupHandlers::setBulletin);
        router.on(hosts, "group/quit", GroupHandlers::quit);
        router.on(hosts, "group/dismiss", GroupHandlers::dismiss);
        router.on(hosts, "Group/save", GroupHandlers::save);
        router.on(hosts, "group/get_save_group", GroupHandlers::getSaved);
        router.on(hosts, "group/my_save_group", GroupHandlers::mySaved);
        router.on(hosts, "group/examine_forbid_link", GroupHandlers::getForbidLink);
        router.on(hosts, "group/set_forbid_link", GroupHandlers::setForbidLink);
        router.on(hosts, "group/group_ban_query_one", GroupHandlers::banQuery);
        router.on(hosts, "group/group_ban_add", call -> banAll(call, true));
        router.on(hosts, "group/group_ban_cancel", call -> banAll(call, false));
        router.on(hosts, "group/get_gag_list", GroupHandlers::gagList);
        router.on(hosts, "group/get_gag_user", GroupHandlers::gagUser);
        router.on(hosts, "group/add_group_silent", GroupHandlers::addSilent);
        router.on(hosts, "group/cancel_group_silent", GroupHandlers::cancelSilent);
        router.on(hosts, "group/get_recommend_shop", GroupHandlers::recommendShop);
        router.on(hosts, "group/shop_type_get", GroupHandlers::shopTypes);
        router.on(hosts, "group/get_shop", GroupHandlers::shopsOfType);
        router.on(hosts, "group/search", GroupHandlers::search);
        router.on(hosts, "group/new_group", call -> card(call, "new"));
        router.on(hosts, "group/hot_group", call -> card(call, "hot"));
        router.on(hosts, "group/hot_chat_group", call -> card(call, "chat"));
        router.on(hosts, "Group/get_one_chat", GroupHandlers::oneChat);
        router.on(hosts, "group/set_is_open", GroupHandlers::setIsOpen);
        router.on(hosts, "group/get_member_audit", GroupHandlers::memberAudits);
        router.on(hosts, "group/get_group_audit", GroupHandlers::groupAudit);
        router.on(hosts, "group/add_audit", GroupHandlers::addAudit);
        router.on(hosts, "group/audit_del", GroupHandlers::deleteAudit);
        router.on(hosts, "__operator/group/shop", GroupHandlers::operatorShopGroup);
        router.on(hosts, "__operator/group", GroupHandlers::operatorGroup);
    }

    // ---- the Java side other handlers may use ----

    /** Makes a group with its owner as the first member; the owner and every member must be users. */
    public static Group createGroup(String ownerId, String name, int type, List<String> memberIds) {
        Group g = new Group(String.valueOf(NEXT_ID.incrementAndGet()), type, name, ownerId);
        synchronized (LOCK) {
            GROUPS.put(g.id, g);
            addMember(g, ownerId, ROLE_OWNER);
            for (String m : memberIds) {
                addMember(g, m, ROLE_MEMBER);
            }
        }
        return g;
    }

    /** The groups of that type the user owns, oldest first (PosterHandlers' group ad slots). */
    public static List<Group> ownedBy(String userId, int type) {
        List<Group> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Group g : GROUPS.values()) {
                if (g.type == type && g.isOwner(userId)) {
                    list.add(g);
                }
            }
        }
        return list;
    }

    public static Group group(String id) {
        synchronized (LOCK) {
            return id == null ? null : GROUPS.get(id);
        }
    }

    /** Adds a member (no-op for a member already in); the IM cloud then delivers the group's messages to them. */
    public static void addMember(Group g, String userId, int role) {
        synchronized (LOCK) {
            if (!g.members.containsKey(userId)) {
                g.members.put(userId, new Member(userId, role));
                Groups.addMember(g.id, userId);
            }
        }
    }

    public static void removeMember(Group g, String userId) {
        synchronized (LOCK) {
            g.members.remove(userId);
            Groups.removeMember(g.id, userId);
        }
    }

    /** The owner always may post; the others not while the whole group or they themselves are muted. */
    static boolean mayPost(String groupId, String userId) {
        synchronized (LOCK) {
            Group g = GROUPS.get(groupId);
            if (g == null || g.isOwner(userId)) {
                return true;
            }
            Member m = g.member(userId);
            return !g.banAll && (m == null || !m.muted());
        }
    }

    // ---- my groups, create, info, members ----

    /** GET user/groups -> the groups I am in: [{id, name, portraitUri, creatorId, memberCount, type, is_forbid_link}]. */
    private static void myGroups(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            for (Group g : GROUPS.values()) {
                if (g.members.containsKey(me.id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", g.id);
                    o.addProperty("name", g.name);
                    o.addProperty("portraitUri", g.portraitUri);
                    o.addProperty("creatorId", g.creatorId);
                    o.addProperty("memberCount", g.members.size());
                    o.addProperty("type", g.type);
                    o.addProperty("is_forbid_link", g.isForbidLink);
                    list.add(o);
                }
            }
        }
        call.ok(Backend.ok(list));
    }

    /** {name, memberIds} -> {"code":200,"result":{"id":..}}: a group of me and the people I picked. */
    private static void create(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String name = groupName(body, "name");
        List<String> ids = new ArrayList<>();
        for (String id : strings(body, "memberIds")) {
            if (Backend.user(id) == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such user: " + id));
                return;
            }
            if (!id.equals(me.id) && !ids.contains(id)) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            throw new Call.BadRequest("a group needs members besides its creator");
        }
        if (ids.size() + 1 > DEFAULT_MAX_MEMBERS) {
            call.ok(Backend.error(GROUP_FULL, "too many members"));
            return;
        }
        Group g = createGroup(me.id, name, TYPE_NORMAL, ids);
        notice(g, me, "4", ids, null);
        JsonObject result = new JsonObject();
        result.addProperty("id", g.id);
        call.ok(Backend.ok(result));
    }

    /**
     * GET group/{id} -> the group as GetGroupInfoResponse reads it, with isJoin for me; GET group/{id}/members
     * -> every member. Other paths under group/ are not group calls.
     */
    private static void groupById(Call call) throws Exception {
        String rest = call.path.substring("group/".length());
        boolean members = rest.endsWith("/members");
        String id = members ? rest.substring(0, rest.length() - "/members".length()) : rest;
        if (!"GET".equals(call.method) || id.isEmpty() || id.contains("/")) {
            call.reply(404, Router.error(404, "no such path on " + call.host + ": /" + call.path));
            return;
        }
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Group g = GROUPS.get(id);
            if (g == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such group"));
                return;
            }
            if (members) {
                if (g.member(me.id) == null) {
                    call.ok(Backend.error(FORBIDDEN, "not a member of this group"));
                    return;
                }
                call.ok(Backend.ok(memberList(g, me, 0, Integer.MAX_VALUE)));
                return;
            }
            call.ok(Backend.ok(info(g, me)));
        }
    }

    static JsonObject info(Group g, Backend.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("portraitUri", g.portraitUri);
        o.addProperty("creatorId", g.creatorId);
        o.addProperty("memberCount", g.members.size());
        o.addProperty("maxMemberCount", g.maxMemberCount);
        o.addProperty("type", g.type);
        o.addProperty("isJoin", viewer != null && g.members.containsKey(viewer.id) ? 1 : 0);
        o.addProperty("is_open", g.isOpen);
        o.addProperty("bulletin", g.bulletin);
        o.addProperty("shop_id", g.shopId);
        o.addProperty("tag", g.type == TYPE_SHOP ? SHOP_TYPES[Math.max(0, typeIndex(g.shopType))][1] : "");
        o.addProperty("isBond", 0);
        o.addProperty("isDel", 0);
        return o;
    }

    /** {groupId, page, pageSize} (page from 1) -> a page of members, owner first. */
    private static void membersNew(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        int page = Math.max(1, integer(body, "page", 1));
        int size = integer(body, "pageSize", 30);
        if (size <= 0) {
            throw new Call.BadRequest("pageSize must be positive");
        }
        synchronized (LOCK) {
            Group g = memberGroup(call, body, me);
            if (g != null) {
                call.ok(Backend.ok(memberList(g, me, (page - 1) * size, size)));
            }
        }
    }

    /** Members as GetGroupMemberResponse reads them, with the remark the viewer gave each (friendshipDisplayName). */
    private static JsonArray memberList(Group g, Backend.User viewer, int from, int size) {
        List<Member> all = new ArrayList<>(g.members.values());
        all.sort(Comparator.comparingInt((Member m) -> m.role == ROLE_OWNER ? 0 : 1)
                .thenComparingLong(m -> m.joinedAt));
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i - from < size; i++) {
            Member m = all.get(i);
            Backend.User u = Backend.user(m.userId);
            JsonObject o = new JsonObject();
            o.addProperty("displayName", m.displayName);
            o.addProperty("friendshipDisplayName", FriendHandlers.displayName(viewer.id, m.userId));
            o.addProperty("role", m.role);
            o.addProperty("status", STATUS_JOINED);
            o.addProperty("createdAt", m.joinedAt);
            o.addProperty("updatedAt", m.updatedAt);
            JsonObject user = new JsonObject();
            user.addProperty("id", m.userId);
            user.addProperty("nickname", u == null ? "" : u.nickname);
            user.addProperty("portraitUri", u == null ? "" : u.portraitUri);
            o.add("user", user);
            list.add(o);
        }
        return list;
    }

    // ---- joining, adding, removing ----

    /**
     * {groupId[, code]} -> {"code":200}: I join an open group (already in: nothing to do). A group that needs
     * the owner's confirmation answers 2012, a full one 2013.
     */
    private static void join(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Group g;
        synchronized (LOCK) {
            g = existing(call, body);
            if (g == null) {
                return;
            }
            if (g.member(me.id) != null) {
                call.ok(Backend.ok(null));
                return;
            }
            if (g.isOpen == 1) {
                call.ok(Backend.error(NEEDS_APPROVAL, "this group takes members through the owner's confirmation"));
                return;
            }
            if (g.full(1)) {
                call.ok(Backend.error(GROUP_FULL, "the group is full"));
                return;
            }
            addMember(g, me.id, ROLE_MEMBER);
        }
        notice(g, me, "5", null, null);
        call.ok(Backend.ok(null));
    }

    /**
     * {groupId, memberIds, count} -> {"code":200,"result":{"count","shenNum"}}: a member adds people. They join
     * at once, unless the group needs the owner's confirmation and I am not the owner: then they wait in an
     * audit batch (count is its number, shenNum the pending audits of the group). Into a group of more than 50
     * members people join only by accepting an invitation: the assistant hands the inviter the invitations to
     * send (at once, or once the owner confirms the batch).
     */
    private static void addMembers(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        List<String> ids = strings(body, "memberIds");
        if (ids.isEmpty()) {
            throw new Call.BadRequest("memberIds is required");
        }
        for (String id : ids) {
            if (Backend.user(id) == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such user: " + id));
                return;
            }
        }
        JsonObject result = new JsonObject();
        Group g;
        List<String> invite = null;
        synchronized (LOCK) {
            g = memberGroup(call, body, me);
            if (g == null) {
                return;
            }
            List<String> fresh = new ArrayList<>();
            for (String id : ids) {
                if (g.member(id) == null && !fresh.contains(id)) {
                    fresh.add(id);
                }
            }
            if (g.full(fresh.size())) {
                call.ok(Backend.error(GROUP_FULL, "the group is full"));
                return;
            }
            boolean exceed = g.members.size() > DIRECT_INVITE_LIMIT;
            int count = 0;
            if (g.isOpen == 1 && !g.isOwner(me.id)) {
                count = nextCount(g, me.id);
                if (!fresh.isEmpty()) {
                    g.audits.add(new Audit(String.valueOf(NEXT_AUDIT_ID.getAndIncrement()), g.id, me.id, count,
                            fresh, false, exceed, "邀请" + fresh.size() + "位朋友加入群聊"));
                }
            } else if (exceed) {
                invite = fresh;
            } else {
                for (String id : fresh) {
                    addMember(g, id, ROLE_MEMBER);
                }
            }
            result.addProperty("count", count);
            result.addProperty("shenNum", pending(g));
        }
        if (invite != null && !invite.isEmpty()) {
            invitations(g, me.id, invite);
        }
        call.ok(Backend.ok(result));
    }

    /**
     * The assistant's text that has the inviter's app send each invited person the group's invitation card
     * (the app reads "groupOwner" as the group's id and "user" as the people to invite).
     */
    private static void invitations(Group g, String inviterId, List<String> userIds) {
        JsonObject extra = new JsonObject();
        JsonArray users = new JsonArray();
        synchronized (LOCK) {
            extra.addProperty("groupOwner", g.id);
            for (String id : userIds) {
                users.add(id);
            }
            extra.addProperty("user", users.toString());
            extra.addProperty("name", g.name);
            extra.addProperty("portraitUri", g.portraitUri);
            extra.addProperty("memberCount", String.valueOf(g.members.size()));
        }
        JsonObject text = new JsonObject();
        text.addProperty("content", "群聊人数较多，已向对方发送入群邀请，对方同意后即可入群");
        text.addProperty("extra", extra.toString());
        Im.queue(inviterId, ASSISTANT_ID, Im.PRIVATE, ASSISTANT_ID, "RC:TxtMsg", text.toString());
    }

    /** {groupId, memberIds} -> {"code":200}: the owner removes members; each gets the notice "7". */
    private static void kick(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        List<String> ids = strings(body, "memberIds");
        Group g;
        List<String> removed = new ArrayList<>();
        synchronized (LOCK) {
            g = ownedGroup(call, body, me);
            if (g == null) {
                return;
            }
            if (ids.contains(me.id)) {
                call.ok(Backend.error(FORBIDDEN, "the owner cannot remove himself"));
                return;
            }
            for (String id : ids) {
                if (g.member(id) != null) {
                    removeMember(g, id);
                    removed.add(id);
                }
            }
        }
        for (String id : removed) {
            Backend.User u = Backend.user(id);
            JsonObject c = noticeContent(g, me, "7");
            c.addProperty("operatorName", u == null ? "" : u.nickname);
            Im.queue(id, me.id, Im.GROUP, g.id, NOTICE, c.toString());
        }
        call.ok(Backend.ok(null));
    }

    /** {groupId} -> {"code":200}: a member leaves; the owner cannot (he dismisses the group instead). */
    private static void quit(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Group g = memberGroup(call, body, me);
            if (g == null) {
                return;
            }
            if (g.isOwner(me.id)) {
                call.ok(Backend.error(FORBIDDEN, "the owner cannot quit his group"));
                return;
            }
            removeMember(g, me.id);
            g.savedBy.remove(me.id);
        }
        call.ok(Backend.ok(null));
    }

    /** {groupId} -> {"code":200}: the owner ends his group; a shop's group lives as long as the shop. */
    private static void dismiss(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g == null) {
                return;
            }
            if (g.type == TYPE_SHOP) {
                call.ok(Backend.error(FORBIDDEN, "a shop's group cannot be dismissed"));
                return;
            }
            GROUPS.remove(g.id);
            Groups.dismiss(g.id);
        }
        call.ok(Backend.ok(null));
    }

    // ---- settings ----

    /** {groupId, name} -> {"code":200}; the owner only. Shop group names are unique (2010). */
    private static void rename(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String name = groupName(body, "name");
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g == null) {
                return;
            }
            if (g.type == TYPE_SHOP) {
                for (Group other : GROUPS.values()) {
                    if (other != g && other.type == TYPE_SHOP && other.name.equals(name)) {
                        call.ok(Backend.error(NAME_TAKEN, "a shop group of this name exists"));
                        return;
                    }
                }
            }
            g.name = name;
        }
        call.ok(Backend.ok(null));
    }

    /** {groupId, portraitUri} -> {"code":200}; the owner only. */
    private static void setPortrait(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String uri = Backend.required(body, "portraitUri");
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g != null) {
                g.portraitUri = uri;
                call.ok(Backend.ok(null));
            }
        }
    }

    /** {groupId, displayName} -> {"code":200}: my name in this group. */
    private static void setDisplayName(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String name = Backend.required(body, "displayName");
        if (name.length() > 32) {
            throw new Call.BadRequest("displayName is at most 32 characters");
        }
        synchronized (LOCK) {
            Group g = memberGroup(call, body, me);
            if (g != null) {
                Member m = g.member(me.id);
                m.displayName = name;
                m.updatedAt = System.currentTimeMillis();
                call.ok(Backend.ok(null));
            }
        }
    }

    /** {bulletin, groupId} -> {"code":200}: the group notice; the owner only. */
    private static void setBulletin(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String text = Backend.required(body, "bulletin");
        if (text.length() > 1000) {
            throw new Call.BadRequest("bulletin is at most 1000 characters");
        }
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g != null) {
                g.bulletin = text;
                call.ok(Backend.ok(null));
            }
        }
    }

    /** {groupId, isSave "1"/"0"} -> {"code":200}: keeps the group in (or takes it out of) my saved groups. */
    private static void save(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        boolean keep = "1".equals(Backend.required(body, "isSave"));
        synchronized (LOCK) {
            Group g = memberGroup(call, body, me);
            if (g == null) {
                return;
            }
            if (keep) {
                g.savedBy.add(me.id);
            } else {
                g.savedBy.remove(me.id);
            }
        }
        call.ok(Backend.ok(null));
    }

    /** {groupId} -> {"code":200,"result":{"status":1|0}}: whether I saved the group. */
    private static void getSaved(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Group g = existing(call, body);
            if (g != null) {
                JsonObject r = new JsonObject();
                r.addProperty("status", g.savedBy.contains(me.id) ? 1 : 0);
                call.ok(Backend.ok(r));
            }
        }
    }

    /** -> [{groupId, name, portraitUri, memberCount}]: the groups I saved and am still in. */
    private static void mySaved(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            for (Group g : GROUPS.values()) {
                if (g.savedBy.contains(me.id) && g.members.containsKey(me.id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("groupId", g.id);
                    o.addProperty("name", g.name);
                    o.addProperty("portraitUri", g.portraitUri);
                    o.addProperty("memberCount", g.members.size());
                    list.add(o);
                }
            }
        }
        call.ok(Backend.ok(list));
    }

    /** {groupId} -> {"code":200,"result":{"is_forbid_link":1|0}}. */
    private static void getForbidLink(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Group g = memberGroup(call, body, me);
            if (g != null) {
                JsonObject r = new JsonObject();
                r.addProperty("is_forbid_link", g.isForbidLink);
                call.ok(Backend.ok(r));
            }
        }
    }

    /** {groupId, isForbidLink "1"/"0"} -> {"code":200}: links blocked in the group; the owner only. */
    private static void setForbidLink(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        int value = flag(body, "isForbidLink");
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g != null) {
                g.isForbidLink = value;
                call.ok(Backend.ok(null));
            }
        }
    }

    /** {groupId, isOpen "1"/"0"} -> {"code":200,"result":isOpen}: whether members join only by the owner's confirmation. */
    private static void setIsOpen(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        int value = flag(body, "isOpen");
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g != null) {
                g.isOpen = value;
                JsonObject r = Backend.ok(null);
                r.addProperty("result", value);
                call.ok(r);
            }
        }
    }

    // ---- mute ----

    /** {groupId} -> {"code":200,"result":{"isBan":1|0}}: whether the whole group is muted. */
    private static void banQuery(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Group g = memberGroup(call, body, me);
            if (g != null) {
                JsonObject r = new JsonObject();
                r.addProperty("isBan", g.banAll ? 1 : 0);
                call.ok(Backend.ok(r));
            }
        }
    }

    /** {groupIds:[groupId]} -> {"code":200}: the owner mutes (or unmutes) everyone but himself. */
    private static void banAll(Call call, boolean on) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        List<String> ids = strings(body, "groupIds");
        if (ids.isEmpty()) {
            throw new Call.BadRequest("groupIds is required");
        }
        synchronized (LOCK) {
            List<Group> owned = new ArrayList<>();
            for (String id : ids) {
                JsonObject one = new JsonObject();
                one.addProperty("groupId", id);
                Group g = ownedGroup(call, one, me);
                if (g == null) {
                    return;
                }
                owned.add(g);
            }
            for (Group g : owned) {
                g.banAll = on;
            }
        }
        call.ok(Backend.ok(null));
    }

    /** {groupId} -> [{user_id, nickname, portrait_uri, time}]: the muted members and when each mute ends (s). */
    private static void gagList(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g == null) {
                return;
            }
            for (Member m : g.members.values()) {
                if (m.muted()) {
                    Backend.User u = Backend.user(m.userId);
                    JsonObject o = new JsonObject();
                    o.addProperty("user_id", m.userId);
                    o.addProperty("nickname", u == null ? "" : u.nickname);
                    o.addProperty("portrait_uri", u == null ? "" : u.portraitUri);
                    o.addProperty("time", m.muteUntil);
                    list.add(o);
                }
            }
        }
        call.ok(Backend.ok(list));
    }

    /** {userId, groupId} -> {"code":200,"result":{"isSlient":1|0,"time":<end, s>}}. */
    private static void gagUser(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String userId = Backend.required(body, "userId");
        synchronized (LOCK) {
            Group g = memberGroup(call, body, me);
            if (g == null) {
                return;
            }
            Member m = g.member(userId);
            JsonObject r = new JsonObject();
            r.addProperty("isSlient", m != null && m.muted() ? 1 : 0);
            r.addProperty("time", m != null && m.muted() ? m.muteUntil : 0);
            call.ok(Backend.ok(r));
        }
    }

    /** {memberIds, groupId, term (minutes)} -> {"code":200}: the owner mutes members for a while. */
    private static void addSilent(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        int term = integer(body, "term", 0);
        if (term <= 0) {
            throw new Call.BadRequest("term must be a positive number of minutes");
        }
        List<String> ids = strings(body, "memberIds");
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g == null) {
                return;
            }
            List<Member> targets = new ArrayList<>();
            for (String id : ids) {
                Member m = g.member(id);
                if (m == null || g.isOwner(id)) {
                    call.ok(Backend.error(FORBIDDEN, "only the group's members can be muted: " + id));
                    return;
                }
                targets.add(m);
            }
            long until = System.currentTimeMillis() / 1000 + term * 60L;
            for (Member m : targets) {
                m.muteUntil = until;
            }
        }
        call.ok(Backend.ok(null));
    }

    /** {memberIds, groupId} -> {"code":200}: the owner lifts members' mutes. */
    private static void cancelSilent(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        List<String> ids = strings(body, "memberIds");
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g == null) {
                return;
            }
            for (String id : ids) {
                Member m = g.member(id);
                if (m != null) {
                    m.muteUntil = 0;
                }
            }
        }
        call.ok(Backend.ok(null));
    }

    // ---- shop groups: lists and search ----

    /** {page (from 0), pageSize} -> the recommended shop groups, the busiest first. */
    private static void recommendShop(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        int page = Math.max(0, integer(body, "page", 0));
        int size = integer(body, "pageSize", 10);
        synchronized (LOCK) {
            List<Group> list = shopGroups(g -> g.recommend);
            list.sort(Comparator.comparingInt((Group g) -> -g.members.size()).thenComparing(g -> g.id));
            call.ok(Backend.ok(shopList(page(list, page * size, size), me, "is_join")));
        }
    }

    /** -> {group_id, name, portrait_uri}: a shop group picked at random (a grab on the packet wall); 404: none. */
    private static void oneChat(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        synchronized (LOCK) {
            List<Group> list = shopGroups(g -> true);
            if (list.isEmpty()) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no shop group"));
                return;
            }
            Group g = list.get(ThreadLocalRandom.current().nextInt(list.size()));
            JsonObject o = new JsonObject();
            o.addProperty("group_id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("portrait_uri", g.portraitUri);
            call.ok(Backend.ok(o));
        }
    }

    /** -> [{id, name}]: the categories of shop groups. */
    private static void shopTypes(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (String[] t : SHOP_TYPES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(t[0]));
            o.addProperty("name", t[1]);
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    /** {type, page (from 0), pageSize} -> the shop groups of one category, the busiest first. */
    private static void shopsOfType(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        int type = integer(body, "type", -1);
        if (typeIndex(type) < 0) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such category"));
            return;
        }
        int page = Math.max(0, integer(body, "page", 0));
        int size = integer(body, "pageSize", 100);
        synchronized (LOCK) {
            List<Group> list = shopGroups(g -> g.shopType == type);
            list.sort(Comparator.comparingInt((Group g) -> -g.members.size()).thenComparing(g -> g.id));
            call.ok(Backend.ok(shopList(page(list, page * size, size), me, "is_join")));
        }
    }

    /** {keyword, page (from 1)} -> shop groups whose name holds the keyword, 20 a page. */
    private static void search(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String keyword = Backend.required(body, "keyword").toLowerCase();
        int page = Math.max(1, integer(body, "page", 1));
        synchronized (LOCK) {
            List<Group> list = shopGroups(g -> g.name.toLowerCase().contains(keyword));
            list.sort(Comparator.comparingInt((Group g) -> -g.members.size()).thenComparing(g -> g.id));
            call.ok(Backend.ok(shopList(page(list, (page - 1) * SEARCH_PAGE_SIZE, SEARCH_PAGE_SIZE), me, "join")));
        }
    }

    /** The three cards of the group tab: the newest shop groups, the biggest, the ones chatting most today. */
    private static void card(Call call, String which) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            List<Group> list = shopGroups(g -> true);
            if ("new".equals(which)) {
                list.sort(Comparator.comparingLong((Group g) -> -g.createdAt).thenComparing(g -> g.id,
                        Comparator.reverseOrder()));
            } else if ("hot".equals(which)) {
                list.sort(Comparator.comparingInt((Group g) -> -g.members.size()).thenComparing(g -> g.id));
            } else {
                long since = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
                list.removeIf(g -> Groups.messagesSince(g.id, since) == 0);
                list.sort(Comparator.comparingInt((Group g) -> -Groups.messagesSince(g.id, since))
                        .thenComparing(g -> g.id));
            }
            call.ok(Backend.ok(shopList(page(list, 0, 3), me, "is_join")));
        }
    }

    private interface Filter {
        boolean keep(Group g);
    }

    private static List<Group> shopGroups(Filter f) {
        List<Group> list = new ArrayList<>();
        for (Group g : GROUPS.values()) {
            if (g.type == TYPE_SHOP && f.keep(g)) {
                list.add(g);
            }
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, int from, int size) {
        if (from >= list.size() || size <= 0) {
            return Collections.emptyList();
        }
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private static JsonArray shopList(List<Group> groups, Backend.User me, String joinKey) {
        JsonArray list = new JsonArray();
        for (Group g : groups) {
            JsonObject o = new JsonObject();
            o.addProperty("group_id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("portrait_uri", g.portraitUri);
            o.addProperty("fans_count", g.members.size());
            o.addProperty(joinKey, g.members.containsKey(me.id) ? 1 : 0);
            list.add(o);
        }
        return list;
    }

    // ---- audits ----

    /** {userId: groupId} -> the group's applications and invite batches, the newest first; the owner only. */
    private static void memberAudits(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject one = new JsonObject();
        one.addProperty("groupId", Backend.required(body, "userId"));
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            Group g = ownedGroup(call, one, me);
            if (g == null) {
                return;
            }
            for (int i = g.audits.size() - 1; i >= 0; i--) {
                Audit a = g.audits.get(i);
                Backend.User inviter = Backend.user(a.inviterId);
                JsonObject o = new JsonObject();
                o.addProperty("id", a.id);
                o.addProperty("invite_user_id", a.inviterId);
                o.addProperty("nickname", inviter == null ? "" : inviter.nickname);
                o.addProperty("portrait_uri", inviter == null ? "" : inviter.portraitUri);
                o.addProperty("message", a.message);
                o.addProperty("count", a.count);
                o.addProperty("status", a.status());
                o.addProperty("is_alone", a.alone ? 1 : 0);
                o.addProperty("is_exceed", a.exceed ? 1 : 0);
                list.add(o);
            }
        }
        call.ok(Backend.ok(list));
    }

    /**
     * {userId: the inviter, groupId: the batch's count, auth: the group's id} (the app sends the values in these
     * keys) -> {inviteUser{id, nickname, portrait_uri, status}, inviteMemder[{id, nickname, portrait_uri,
     * message, count, is_alone, is_exceed, status}]}; for the owner and the inviter.
     */
    private static void groupAudit(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String inviterId = Backend.required(body, "userId");
        int count = parseInt(Backend.required(body, "groupId"), "count");
        JsonObject one = new JsonObject();
        one.addProperty("groupId", Backend.required(body, "auth"));
        synchronized (LOCK) {
            Group g = existing(call, one);
            if (g == null) {
                return;
            }
            if (!g.isOwner(me.id) && !me.id.equals(inviterId)) {
                call.ok(Backend.error(FORBIDDEN, "only the owner sees the group's audits"));
                return;
            }
            Audit a = audit(g, inviterId, count);
            if (a == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such audit"));
                return;
            }
            Backend.User inviter = Backend.user(a.inviterId);
            JsonObject user = new JsonObject();
            user.addProperty("id", a.inviterId);
            user.addProperty("nickname", inviter == null ? "" : inviter.nickname);
            user.addProperty("portrait_uri", inviter == null ? "" : inviter.portraitUri);
            user.addProperty("status", a.status());
            JsonArray members = new JsonArray();
            for (String id : a.memberIds) {
                Backend.User u = Backend.user(id);
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("nickname", u == null ? "" : u.nickname);
                o.addProperty("portrait_uri", u == null ? "" : u.portraitUri);
                o.addProperty("message", a.message);
                o.addProperty("count", a.count);
                o.addProperty("is_alone", a.alone ? 1 : 0);
                o.addProperty("is_exceed", a.exceed ? 1 : 0);
                o.addProperty("status", a.status());
                members.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("inviteUser", user);
            r.add("inviteMemder", members);
            call.ok(Backend.ok(r));
        }
    }

    /**
     * {groupId, memberIds, count, is_alone[, is_exceed, invite_user_id]} -> {"code":200}. From someone outside
     * the group asking for himself: an application to a group that needs confirmation (pending; the owner gets
     * the notice "14"). From the owner: confirms the pending audit (an application: memberIds[0] with count; a
     * batch: invite_user_id with count), and its people join; a batch past 50 members goes to the inviter as
     * invitations to send instead (the assistant's text with "groupOwner"). 2013 when the group is full.
     */
    private static void addAudit(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        List<String> ids = strings(body, "memberIds");
        if (ids.isEmpty()) {
            throw new Call.BadRequest("memberIds is required");
        }
        int count = parseInt(Backend.required(body, "count"), "count");
        boolean alone = integer(body, "is_alone", 0) == 1;
        String inviterId = ImCloud.string(body, "invite_user_id");
        Group g;
        Audit confirmed;
        synchronized (LOCK) {
            g = existing(call, body);
            if (g == null) {
                return;
            }
            if (!g.isOwner(me.id)) {
                if (!alone || ids.size() != 1 || !ids.get(0).equals(me.id)) {
                    call.ok(Backend.error(FORBIDDEN, "only the owner confirms who joins"));
                    return;
                }
                if (g.member(me.id) != null) {
                    call.ok(Backend.error(FORBIDDEN, "already a member of this group"));
                    return;
                }
                if (g.isOpen != 1) {
                    call.ok(Backend.error(FORBIDDEN, "this group takes members without confirmation"));
                    return;
                }
                if (g.full(1)) {
                    call.ok(Backend.error(GROUP_FULL, "the group is full"));
                    return;
                }
                Audit old = audit(g, me.id, count);
                if (old != null) {
                    g.audits.remove(old);
                }
                g.audits.add(new Audit(String.valueOf(NEXT_AUDIT_ID.getAndIncrement()), g.id, me.id, count,
                        Collections.singletonList(me.id), true, false, "申请加入群聊"));
                confirmed = null;
            } else {
                String who = alone ? ids.get(0) : inviterId;
                Audit a = who == null ? null : audit(g, who, count);
                if (a == null) {
                    call.ok(Backend.error(Backend.NOT_FOUND, "no such audit"));
                    return;
                }
                if (a.status() != 1) {
                    call.ok(Backend.error(AUDIT_DONE, "this audit is no longer pending"));
                    return;
                }
                List<String> fresh = new ArrayList<>();
                for (String id : a.memberIds) {
                    if (g.member(id) == null) {
                        fresh.add(id);
                    }
                }
                if (!a.exceed && g.full(fresh.size())) {
                    call.ok(Backend.error(GROUP_FULL, "the group is full"));
                    return;
                }
                if (!a.exceed || a.alone) {
                    for (String id : fresh) {
                        addMember(g, id, ROLE_MEMBER);
                    }
                }
                a.status = 2;
                confirmed = a;
            }
        }
        if (confirmed == null) {
            JsonObject c = noticeContent(g, me, "14");
            c.addProperty("count", String.valueOf(count));
            Im.queue(g.creatorId, me.id, Im.GROUP, g.id, NOTICE, c.toString());
        } else if (confirmed.exceed && !confirmed.alone) {
            invitations(g, confirmed.inviterId, confirmed.memberIds);
        }
        call.ok(Backend.ok(null));
    }

    /** {groupId, inviteUserId, count} -> {"code":200}: the owner deletes an audit. */
    private static void deleteAudit(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String inviterId = Backend.required(body, "inviteUserId");
        int count = parseInt(Backend.required(body, "count"), "count");
        synchronized (LOCK) {
            Group g = ownedGroup(call, body, me);
            if (g == null) {
                return;
            }
            Audit a = audit(g, inviterId, count);
            if (a == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such audit"));
                return;
            }
            g.audits.remove(a);
        }
        call.ok(Backend.ok(null));
    }

    private static Audit audit(Group g, String inviterId, int count) {
        for (int i = g.audits.size() - 1; i >= 0; i--) {
            Audit a = g.audits.get(i);
            if (a.inviterId.equals(inviterId) && a.count == count) {
                return a;
            }
        }
        return null;
    }

    private static int nextCount(Group g, String inviterId) {
        int max = 0;
        for (Audit a : g.audits) {
            if (a.inviterId.equals(inviterId)) {
                max = Math.max(max, a.count);
            }
        }
        return max + 1;
    }

    private static int pending(Group g) {
        int n = 0;
        for (Audit a : g.audits) {
            if (a.status() == 1) {
                n++;
            }
        }
        return n;
    }

    // ---- operator ----

    private static void operatorShopGroup(Call call) throws Exception {
        ImCloud.requirePost(call);
        JsonObject body = call.json();
        String ownerId = Backend.required(body, "ownerId");
        if (Backend.user(ownerId) == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        String name = groupName(body, "name");
        int shopType = integer(body, "shopType", 1);
        if (typeIndex(shopType) < 0) {
            throw new Call.BadRequest("no such category: " + shopType);
        }
        String portrait = ImCloud.string(body, "portraitUri");
        Mall.Shop shop = Mall.addShop(name, portrait, null, null);
        Group g = createGroup(ownerId, name, TYPE_SHOP, Collections.emptyList());
        synchronized (LOCK) {
            g.shopType = shopType;
            g.shopId = shop.id;
            g.isOpen = integer(body, "isOpen", 0) == 1 ? 1 : 0;
            g.recommend = integer(body, "recommend", 0) == 1;
            g.maxMemberCount = integer(body, "maxMemberCount", DEFAULT_MAX_MEMBERS);
            g.portraitUri = shop.logo;
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", g.id);
        r.addProperty("shopId", g.shopId);
        call.ok(Backend.ok(r));
    }

    private static void operatorGroup(Call call) throws Exception {
        String id = call.query.get("id");
        synchronized (LOCK) {
            Group g = id == null ? null : GROUPS.get(id);
            if (g == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such group"));
                return;
            }
            JsonObject o = info(g, null);
            o.remove("isJoin");
            o.addProperty("is_forbid_link", g.isForbidLink);
            o.addProperty("shopType", g.shopType);
            o.addProperty("banAll", g.banAll);
            JsonArray members = new JsonArray();
            for (Member m : g.members.values()) {
                JsonObject mo = new JsonObject();
                mo.addProperty("userId", m.userId);
                mo.addProperty("role", m.role);
                mo.addProperty("displayName", m.displayName);
                mo.addProperty("muteUntil", m.muted() ? m.muteUntil : 0);
                members.add(mo);
            }
            o.add("members", members);
            JsonArray saved = new JsonArray();
            for (String u : g.savedBy) {
                saved.add(u);
            }
            o.add("savedBy", saved);
            JsonArray audits = new JsonArray();
            for (Audit a : g.audits) {
                JsonObject ao = new JsonObject();
                ao.addProperty("inviterId", a.inviterId);
                ao.addProperty("count", a.count);
                ao.addProperty("alone", a.alone);
                ao.addProperty("exceed", a.exceed);
                ao.addProperty("status", a.status());
                JsonArray ids = new JsonArray();
                for (String m : a.memberIds) {
                    ids.add(m);
                }
                ao.add("memberIds", ids);
                audits.add(ao);
            }
            o.add("audits", audits);
            call.ok(Backend.ok(o));
        }
    }

    // ---- helpers ----

    /** The group a body's groupId names; answers 404 and returns null when there is none. Under LOCK. */
    private static Group existing(Call call, JsonObject body) throws Exception {
        Group g = GROUPS.get(Backend.required(body, "groupId"));
        if (g == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such group"));
        }
        return g;
    }

    /** The group, when I am in it; answers and returns null otherwise. Under LOCK. */
    private static Group memberGroup(Call call, JsonObject body, Backend.User me) throws Exception {
        Group g = existing(call, body);
        if (g != null && g.member(me.id) == null) {
            call.ok(Backend.error(FORBIDDEN, "not a member of this group"));
            return null;
        }
        return g;
    }

    /** The group, when I own it; answers and returns null otherwise. Under LOCK. */
    private static Group ownedGroup(Call call, JsonObject body, Backend.User me) throws Exception {
        Group g = existing(call, body);
        if (g != null && !g.isOwner(me.id)) {
            call.ok(Backend.error(FORBIDDEN, "only the group's owner may do this"));
            return null;
        }
        return g;
    }

    /** The app's group notice of a type, from a user about a group. */
    private static JsonObject noticeContent(Group g, Backend.User from, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        c.addProperty("sendId", from.id);
        c.addProperty("sendName", from.nickname);
        c.addProperty("targetGroupName", g.name);
        c.addProperty("portraitUri", g.portraitUri);
        c.addProperty("groupId", g.id);
        c.addProperty("creatorId", g.creatorId);
        return c;
    }

    /** Queues a notice to the group's members but the sender (or to "to" only). */
    private static void notice(Group g, Backend.User from, String type, List<String> to, JsonObject extra) {
        JsonObject c = noticeContent(g, from, type);
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                c.add(e.getKey(), e.getValue());
            }
        }
        List<String> receivers;
        synchronized (LOCK) {
            receivers = to != null ? to : new ArrayList<>(g.members.keySet());
        }
        for (String id : receivers) {
            if (!id.equals(from.id)) {
                Im.queue(id, from.id, Im.GROUP, g.id, NOTICE, c.toString());
            }
        }
    }

    private static String groupName(JsonObject body, String key) {
        String name = Backend.required(body, key);
        if (name.length() > 30) {
            throw new Call.BadRequest(key + " is at most 30 characters");
        }
        return name;
    }

    private static List<String> strings(JsonObject body, String key) {
        JsonElement e = body.get(key);
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (!e.isJsonArray()) {
            throw new Call.BadRequest(key + " must be an array");
        }
        for (JsonElement x : e.getAsJsonArray()) {
            if (x.isJsonNull() || x.getAsString().trim().isEmpty()) {
                throw new Call.BadRequest(key + " holds an empty id");
            }
            out.add(x.getAsString().trim());
        }
        return out;
    }

    private static int integer(JsonObject body, String key, int dflt) {
        String v = ImCloud.string(body, key);
        return v == null || v.trim().isEmpty() ? dflt : parseInt(v, key);
    }

    private static int parseInt(String v, String key) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Call.BadRequest(key + " must be a number");
        }
    }

    private static int flag(JsonObject body, String key) {
        String v = Backend.required(body, key);
        if (!"0".equals(v) && !"1".equals(v)) {
            throw new Call.BadRequest(key + " must be \"0\" or \"1\"");
        }
        return Integer.parseInt(v);
    }

    private static int typeIndex(int shopType) {
        for (int i = 0; i < SHOP_TYPES.length; i++) {
            if (Integer.parseInt(SHOP_TYPES[i][0]) == shopType) {
                return i;
            }
        }
        return -1;
    }
}
