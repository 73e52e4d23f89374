/*
 * Stand-in for the app's backend servers (not part of the app): friends and users. The calls of SealAction for
 * friend requests and friendships (friendship/invite, agree, ignore, delete, set_display_name, all), finding a
 * user by phone (user/find/{region}/{phone}), the black list (user/blacklist, add_to_blacklist,
 * remove_from_blacklist), people and shops nearby (user/getUserNearby, user/getShopNearby) and reports
 * (report/get_report_type, report/user, report/group). A friend request and its acceptance reach the other
 * account as the IM cloud's "RC:ContactNtf" system message, as the IM SDK stand-in reads it.
 *
 * A relationship is kept per side: what the owner sees of the other user.
 *   10 the owner asked the other, 11 the other asked the owner, 20 friends, 21 the owner ignored the other's
 *   request, 30 the owner deleted the other. A user on the owner's black list shows as 31 (a friend) or 32.
 *
 * Operator calls (stand-in only):
 *   GET  __operator/relation?owner=<id>&other=<id> -> {"code":200,"result":{"status","displayName","blacklisted"}}
 *   GET  __operator/reports?target=<user or group id> -> {"code":200,"result":[{reporter,target,kind,typeId,
 *        content,images}]}
 *   POST __operator/add_shop {name, logo, province, city, district, address, latitude, longitude}
 *        -> {"code":200,"result":{"id":..}} (a shop the nearby-shop search finds)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FriendHandlers {

    public static final int REQUESTED = 10;
    public static final int REQUESTED_BY = 11;
    public static final int FRIEND = 20;
    public static final int IGNORED = 21;
    public static final int DELETED = 30;
    public static final int BLACKLISTED_FRIEND = 31;
    public static final int BLACKLISTED = 32;
    /** None of the above. */
    public static final int NONE = -1;

    private static final int FORBIDDEN = 403;
    private static final int MAX_DISPLAY_NAME = 32;
    private static final int MAX_REPORT_TEXT = 100;
    private static final int MAX_REPORT_IMAGES = 9;
    /** People and shops farther than this are not "nearby". */
    private static final double NEARBY_METERS = 10000;
    /** A position older than this no longer counts. */
    private static final long LOCATION_LIFE_MS = 24L * 60 * 60 * 1000;

    private static final class Relation {
        int status = NONE;
        String displayName = "";
        String message = "";
        long updatedAt;
    }

    private static final class Place {
        final double latitude;
        final double longitude;
        final long at = System.currentTimeMillis();

        Place(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static final class Shop {
        String id;
        String name;
        String logo;
        String province;
        String city;
        String district;
        String address;
        Place place;
    }

    private static final Object LOCK = new Object();
    /** owner id -> (other id -> what the owner sees). */
    private static final Map<String, Map<String, Relation>> RELATIONS = new LinkedHashMap<>();
    /** owner id -> the users on the owner's black list, in the order they were added. */
    private static final Map<String, Set<String>> BLACK = new LinkedHashMap<>();
    private static final Map<String, Place> PLACES = new LinkedHashMap<>();
    private static final List<Shop> SHOPS = new ArrayList<>();
    private static final List<JsonObject> REPORTS = new ArrayList<>();

    /** The reasons a report may give, per report type (1 user, 2 group, 3 feed message): {id, text}. */
    private static final String[][][] REPORT_TYPES = {
            {{"1", "色情低俗"}, {"2", "政治敏感"}, {"3", "违法犯罪"}, {"4", "发布垃圾广告、售卖假货等"},
                    {"5", "造谣传谣、涉嫌欺诈"}, {"6", "侮辱谩骂"}, {"7", "冒充他人"}, {"8", "其他"}},
            {{"21", "色情低俗"}, {"22", "政治敏感"}, {"23", "违法犯罪"}, {"24", "发布垃圾广告、售卖假货等"},
                    {"25", "赌博"}, {"26", "其他"}},
            {{"31", "色情低俗"}, {"32", "政治敏感"}, {"33", "违法犯罪"}, {"34", "垃圾广告"},
                    {"35", "造谣传谣"}, {"36", "其他"}},
    };

    private FriendHandlers() {
    }

    static void register(Router router) {
        String[] hosts = Backend.IM_HOSTS;
        router.on(hosts, "friendship/invite", FriendHandlers::invite);
        router.on(hosts, "friendship/agree", FriendHandlers::agree);
        router.on(hosts, "friendship/ignore", FriendHandlers::ignore);
        router.on(hosts, "friendship/delete", FriendHandlers::delete);
        router.on(hosts, "friendship/set_display_name", FriendHandlers::setDisplayName);
        router.on(hosts, "friendship/all", FriendHandlers::all);
        router.on(hosts, "user/find/*", FriendHandlers::findByPhone);
        router.on(hosts, "user/blacklist", FriendHandlers::blacklist);
        router.on(hosts, "user/add_to_blacklist", FriendHandlers::addToBlacklist);
        router.on(hosts, "user/remove_from_blacklist", FriendHandlers::removeFromBlacklist);
        router.on(hosts, "user/getUserNearby", FriendHandlers::peopleNearby);
        router.on(hosts, "user/getShopNearby", FriendHandlers::shopsNearby);
        router.on(hosts, "report/get_report_type", FriendHandlers::reportTypes);
        router.on(hosts, "report/user", call -> report(call, "user"));
        router.on(hosts, "report/group", call -> report(call, "group"));
        router.on(hosts, "__operator/relation", FriendHandlers::operatorRelation);
        router.on(hosts, "__operator/reports", FriendHandlers::operatorReports);
        router.on(hosts, "__operator/add_shop", FriendHandlers::operatorAddShop);
    }

    // ---- what other handlers ask ----

    /** The status owner sees of other (10, 11, 20, 21, 30, 31, 32), or NONE. */
    public static int status(String owner, String other) {
        synchronized (LOCK) {
            Relation r = find(owner, other);
            int s = r == null ? NONE : r.status;
            if (isBlacklisted(owner, other)) {
                return s == FRIEND ? BLACKLISTED_FRIEND : BLACKLISTED;
            }
            return s;
        }
    }

    /** The remark owner gave other, "" when none. */
    public static String displayName(String owner, String other) {
        synchronized (LOCK) {
            Relation r = find(owner, other);
            return r == null || r.status != FRIEND ? "" : r.displayName;
        }
    }

    /** Whether the two are friends on both sides. */
    public static boolean areFriends(String a, String b) {
        synchronized (LOCK) {
            Relation ab = find(a, b);
            Relation ba = find(b, a);
            return ab != null && ab.status == FRIEND && ba != null && ba.status == FRIEND;
        }
    }

    /** Whether owner has other on the black list (owner takes no messages or requests from other). */
    public static boolean blocks(String owner, String other) {
        synchronized (LOCK) {
            return isBlacklisted(owner, other);
        }
    }

    // ---- friendships ----

    /** {friendId, message} -> {"code":200,"result":{"action":"Sent"|"Added"}}. */
    private static void invite(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject body = call.json();
        Backend.User other = otherUser(call, body);
        if (other == null) {
            return;
        }
        String message = ImCloud.string(body, "message");
        message = message == null ? "" : message.trim();
        String action;
        synchronized (LOCK) {
            if (isBlacklisted(other.id, me.id)) {
                call.ok(Backend.error(FORBIDDEN, "the user does not take requests from you"));
                return;
            }
            Relation mine = relation(me.id, other.id);
            Relation theirs = relation(other.id, me.id);
            if (mine.status == FRIEND) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "you are friends already"));
                return;
            }
            long now = System.currentTimeMillis();
            if (mine.status == REQUESTED_BY || theirs.status == FRIEND) {
                // they asked first, or they still have this user as a friend: no need to wait
                boolean accepting = mine.status == REQUESTED_BY;
                set(mine, FRIEND, message, now);
                set(theirs, FRIEND, theirs.message, now);
                action = "Added";
                if (accepting) {
                    notify(other.id, me, "AcceptResponse", "");
                }
            } else {
                set(mine, REQUESTED, message, now);
                set(theirs, REQUESTED_BY, message, now);
                action = "Sent";
                notify(other.id, me, "Request", message);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("action", action);
        call.ok(Backend.ok(result));
    }

    /** {friendId}: accepts that user's request -> {"code":200}; both are friends then. */
    private static void agree(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Backend.User other = otherUser(call, call.json());
        if (other == null) {
            return;
        }
        synchronized (LOCK) {
            Relation mine = find(me.id, other.id);
            if (mine == null || (mine.status != REQUESTED_BY && mine.status != IGNORED)) {
                call.ok(Backend.error(Backend.NOT_FOUND, "this user has not asked to be your friend"));
                return;
            }
            long now = System.currentTimeMillis();
            set(mine, FRIEND, mine.message, now);
            Relation theirs = relation(other.id, me.id);
            set(theirs, FRIEND, theirs.message, now);
            notify(other.id, me, "AcceptResponse", "");
        }
        call.ok(Backend.ok(null));
    }

    /** {friendId}: ignores that user's request -> {"code":200}. */
    private static void ignore(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Backend.User other = otherUser(call, call.json());
        if (other == null) {
            return;
        }
        synchronized (LOCK) {
            Relation mine = find(me.id, other.id);
            if (mine == null || mine.status != REQUESTED_BY) {
                call.ok(Backend.error(Backend.NOT_FOUND, "this user has not asked to be your friend"));
                return;
            }
            set(mine, IGNORED, mine.message, System.currentTimeMillis());
        }
        call.ok(Backend.ok(null));
    }

    /** {friendId}: removes the friend from this user's side -> {"code":200}. */
    private static void delete(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Backend.User other = otherUser(call, call.json());
        if (other == null) {
            return;
        }
        synchronized (LOCK) {
            Relation mine = find(me.id, other.id);
            if (mine == null || mine.status != FRIEND) {
                call.ok(Backend.error(Backend.NOT_FOUND, "this user is not your friend"));
                return;
            }
            mine.displayName = "";
            set(mine, DELETED, mine.message, System.currentTimeMillis());
        }
        call.ok(Backend.ok(null));
    }

    /** {friendId, displayName}: the remark of a friend ("" clears it) -> {"code":200}. */
    private static void setDisplayName(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject body = call.json();
        Backend.User other = otherUser(call, body);
        if (other == null) {
            return;
        }
        String name = ImCloud.string(body, "displayName");
        name = name == null ? "" : name.trim();
        if (name.length() > MAX_DISPLAY_NAME) {
            throw new Call.BadRequest("displayName is longer than " + MAX_DISPLAY_NAME);
        }
        synchronized (LOCK) {
            Relation mine = find(me.id, other.id);
            if (mine == null || mine.status != FRIEND) {
                call.ok(Backend.error(Backend.NOT_FOUND, "this user is not your friend"));
                return;
            }
            mine.displayName = name;
            mine.updatedAt = System.currentTimeMillis();
        }
        call.ok(Backend.ok(null));
    }

    /** GET -> {"code":200,"result":[{displayName, message, status, updatedAt, friendId, user{..}}]}, oldest first. */
    private static void all(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            Map<String, Relation> mine = RELATIONS.get(me.id);
            if (mine != null) {
                List<Map.Entry<String, Relation>> entries = new ArrayList<>(mine.entrySet());
                entries.sort((a, b) -> Long.compare(a.getValue().updatedAt, b.getValue().updatedAt));
                for (Map.Entry<String, Relation> e : entries) {
                    Backend.User u = Backend.user(e.getKey());
                    Relation r = e.getValue();
                    if (u == null || r.status == NONE) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("displayName", r.status == FRIEND ? r.displayName : "");
                    o.addProperty("message", r.message);
                    o.addProperty("status", status(me.id, u.id));
                    o.addProperty("updatedAt", r.updatedAt);
                    o.addProperty("friendId", u.id);
                    JsonObject user = new JsonObject();
                    user.addProperty("id", u.id);
                    user.addProperty("nickname", u.nickname);
                    user.addProperty("region", u.region);
                    if (r.status == FRIEND) {
                        user.addProperty("phone", u.phone);
                    }
                    user.addProperty("portraitUri", u.portraitUri);
                    o.add("user", user);
                    list.add(o);
                }
            }
        }
        call.ok(Backend.ok(list));
    }

    /** GET user/find/{region}/{phone} -> {"code":200,"result":{id, nickname, portraitUri}}, or 404. */
    private static void findByPhone(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String[] parts = call.path.substring("user/find/".length()).split("/");
        if (parts.length != 2) {
            throw new Call.BadRequest("user/find/{region}/{phone}");
        }
        String region = parts[0].trim().replace("+", "");
        Backend.User u = Backend.userByPhone(parts[1].trim());
        if (u == null || !u.region.equals(region)) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no user has this phone"));
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", u.id);
        result.addProperty("nickname", u.nickname);
        result.addProperty("portraitUri", u.portraitUri);
        call.ok(Backend.ok(result));
    }

    // ---- black list ----

    /** POST -> {"code":200,"result":[{id, nickname, portrait_uri, friendshipDisplayName}]}, in the order added. */
    private static void blacklist(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            Set<String> black = BLACK.get(me.id);
            if (black != null) {
                for (String id : black) {
                    Backend.User u = Backend.user(id);
                    if (u == null) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", u.id);
                    o.addProperty("nickname", u.nickname);
                    o.addProperty("portrait_uri", u.portraitUri);
                    Relation r = find(me.id, u.id);
                    o.addProperty("friendshipDisplayName", r == null || r.status != FRIEND ? "" : r.displayName);
                    list.add(o);
                }
            }
        }
        call.ok(Backend.ok(list));
    }

    /** {friendId} -> {"code":200}. */
    private static void addToBlacklist(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Backend.User other = otherUser(call, call.json());
        if (other == null) {
            return;
        }
        synchronized (LOCK) {
            BLACK.computeIfAbsent(me.id, k -> new LinkedHashSet<>()).add(other.id);
        }
        call.ok(Backend.ok(null));
    }

    /** {friendId} -> {"code":200}, or 404 when the user is not on the black list. */
    private static void removeFromBlacklist(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Backend.User other = otherUser(call, call.json());
        if (other == null) {
            return;
        }
        synchronized (LOCK) {
            Set<String> black = BLACK.get(me.id);
            if (black == null || !black.remove(other.id)) {
                call.ok(Backend.error(Backend.NOT_FOUND, "this user is not on your black list"));
                return;
            }
        }
        call.ok(Backend.ok(null));
    }

    // ---- nearby ----

    /**
     * {accuracy, latitude, longitude}: keeps where this user is and answers the other users seen within 10 km in
     * the last day, nearest first: {"code":200,"result":[{id, nickname, portrait_uri, sex, signature,
     * distance_text}]}. Users who black-listed each other do not see each other.
     */
    private static void peopleNearby(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Place here = place(call.json());
        List<Object[]> found = new ArrayList<>();
        synchronized (LOCK) {
            PLACES.put(me.id, here);
            long since = System.currentTimeMillis() - LOCATION_LIFE_MS;
            for (Map.Entry<String, Place> e : PLACES.entrySet()) {
                String id = e.getKey();
                if (id.equals(me.id) || e.getValue().at < since
                        || isBlacklisted(me.id, id) || isBlacklisted(id, me.id)) {
                    continue;
                }
                double d = distance(here, e.getValue());
                Backend.User u = Backend.user(id);
                if (u != null && d <= NEARBY_METERS) {
                    found.add(new Object[]{d, u});
                }
            }
        }
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        JsonArray list = new JsonArray();
        for (Object[] f : found) {
            Backend.User u = (Backend.User) f[1];
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("nickname", u.nickname);
            o.addProperty("portrait_uri", u.portraitUri);
            o.addProperty("sex", u.sex);
            o.addProperty("signature", u.signature);
            o.addProperty("distance_text", distanceText((Double) f[0]));
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    /**
     * {accuracy, latitude, longitude} -> the shops within 10 km, nearest first: {"code":200,"result":[{id, name,
     * logo, province, city, district, address, distance_text}]}.
     */
    private static void shopsNearby(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Place here = place(call.json());
        List<Object[]> found = new ArrayList<>();
        synchronized (LOCK) {
            PLACES.put(me.id, here);
            for (Shop s : SHOPS) {
                double d = distance(here, s.place);
                if (d <= NEARBY_METERS) {
                    found.add(new Object[]{d, s});
                }
            }
        }
        found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        JsonArray list = new JsonArray();
        for (Object[] f : found) {
            Shop s = (Shop) f[1];
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("name", s.name);
            o.addProperty("logo", s.logo);
            o.addProperty("province", s.province);
            o.addProperty("city", s.city);
            o.addProperty("district", s.district);
            o.addProperty("address", s.address);
            o.addProperty("distance_text", distanceText((Double) f[0]));
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    /** Adds a shop at a place; other handlers (the shop area) may call it for the shops they open. */
    public static String addShop(String name, String logo, String province, String city, String district,
                                 String address, double latitude, double longitude) {
        Shop s = new Shop();
        s.name = name;
        s.logo = logo == null ? "" : logo;
        s.province = province == null ? "" : province;
        s.city = city == null ? "" : city;
        s.district = district == null ? "" : district;
        s.address = address == null ? "" : address;
        s.place = new Place(latitude, longitude);
        synchronized (LOCK) {
            s.id = String.valueOf(SHOPS.size() + 1);
            SHOPS.add(s);
        }
        return s.id;
    }

    private static Place place(JsonObject body) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(Backend.required(body, "latitude"));
            lng = Double.parseDouble(Backend.required(body, "longitude"));
        } catch (NumberFormatException e) {
            throw new Call.BadRequest("latitude and longitude must be numbers");
        }
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            throw new Call.BadRequest("latitude or longitude out of range");
        }
        return new Place(lat, lng);
    }

    /** Great-circle distance in metres. */
    private static double distance(Place a, Place b) {
        double r = 6371000;
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String distanceText(double meters) {
        if (meters < 1000) {
            return Math.max(1, Math.round(meters / 10) * 10) + "m";
        }
        return String.format(java.util.Locale.US, "%.1fkm", meters / 1000);
    }

    // ---- reports ----

    /** {type} -> {"code":200,"result":[{id, content}]}: the reasons a report of that type may give. */
    private static void reportTypes(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        int type = reportType(call.json());
        JsonArray list = new JsonArray();
        for (String[] reason : REPORT_TYPES[type - 1]) {
            JsonObject o = new JsonObject();
            o.addProperty("id", reason[0]);
            o.addProperty("content", reason[1]);
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    /**
     * report/user {to_user_id, report_content_type_id, content, img_url_data} or report/group {to_group_id, ..}
     * -> {"code":200}; the report is kept for the operator.
     */
    private static void report(Call call, String kind) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject body = call.json();
        String target = Backend.required(body, "user".equals(kind) ? "to_user_id" : "to_group_id");
        if ("user".equals(kind)) {
            if (Backend.user(target) == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
                return;
            }
            if (target.equals(me.id)) {
                throw new Call.BadRequest("you cannot report yourself");
            }
        } else if (Groups.members(target).isEmpty()) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such group"));
            return;
        }
        String typeId = Backend.required(body, "report_content_type_id");
        boolean known = false;
        for (String[] reason : REPORT_TYPES["user".equals(kind) ? 0 : 1]) {
            known |= reason[0].equals(typeId);
        }
        if (!known) {
            throw new Call.BadRequest("unknown report_content_type_id");
        }
        String content = ImCloud.string(body, "content");
        content = content == null ? "" : content;
        if (content.length() > MAX_REPORT_TEXT) {
            throw new Call.BadRequest("content is longer than " + MAX_REPORT_TEXT);
        }
        JsonArray images = new JsonArray();
        JsonElement img = body.get("img_url_data");
        if (img != null && img.isJsonArray()) {
            images = img.getAsJsonArray();
        }
        if (images.size() > MAX_REPORT_IMAGES) {
            throw new Call.BadRequest("at most " + MAX_REPORT_IMAGES + " images");
        }
        JsonObject r = new JsonObject();
        r.addProperty("reporter", me.id);
        r.addProperty("target", target);
        r.addProperty("kind", kind);
        r.addProperty("typeId", typeId);
        r.addProperty("content", content);
        r.add("images", images);
        synchronized (LOCK) {
            REPORTS.add(r);
        }
        call.ok(Backend.ok(null));
    }

    private static int reportType(JsonObject body) {
        JsonElement t = body.get("type");
        int type;
        try {
            type = t == null ? 0 : t.getAsInt();
        } catch (RuntimeException e) {
            type = 0;
        }
        if (type < 1 || type > REPORT_TYPES.length) {
            throw new Call.BadRequest("type must be 1 (user), 2 (group) or 3 (message)");
        }
        return type;
    }

    // ---- operator ----

    private static void operatorRelation(Call call) throws Exception {
        String owner = call.query.get("owner");
        String other = call.query.get("other");
        if (owner == null || other == null) {
            throw new Call.BadRequest("owner and other are required");
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", status(owner, other));
        result.addProperty("displayName", displayName(owner, other));
        result.addProperty("blacklisted", blocks(owner, other));
        call.ok(Backend.ok(result));
    }

    private static void operatorReports(Call call) throws Exception {
        String target = call.query.get("target");
        JsonArray list = new JsonArray();
        synchronized (LOCK) {
            for (JsonObject r : REPORTS) {
                if (target == null || target.equals(r.get("target").getAsString())) {
                    list.add(r);
                }
            }
        }
        call.ok(Backend.ok(list));
    }

    private static void operatorAddShop(Call call) throws Exception {
        JsonObject body = call.json();
        Place p = place(body);
        String id = addShop(Backend.required(body, "name"), ImCloud.string(body, "logo"),
                ImCloud.string(body, "province"), ImCloud.string(body, "city"), ImCloud.string(body, "district"),
                ImCloud.string(body, "address"), p.latitude, p.longitude);
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        call.ok(Backend.ok(result));
    }

    // ---- helpers ----

    /** The user named by the body's friendId, not the caller; or null after answering why not. */
    private static Backend.User otherUser(Call call, JsonObject body) throws Exception {
        String id = Backend.required(body, "friendId");
        Backend.User me = Backend.sessionUser(call);
        if (me != null && me.id.equals(id)) {
            throw new Call.BadRequest("this is yourself");
        }
        Backend.User u = Backend.user(id);
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
        }
        return u;
    }

    /** Sends a contact notice ("Request" / "AcceptResponse") from a user to another through the IM cloud. */
    private static void notify(String toUserId, Backend.User from, String operation, String message) {
        JsonObject extra = new JsonObject();
        extra.addProperty("sourceUserNickname", from.nickname);
        extra.addProperty("version", System.currentTimeMillis());
        JsonObject content = new JsonObject();
        content.addProperty("operation", operation);
        content.addProperty("sourceUserId", from.id);
        content.addProperty("targetUserId", toUserId);
        content.addProperty("message", message);
        content.addProperty("extra", extra.toString());
        Im.queue(toUserId, from.id, Im.SYSTEM, from.id, "RC:ContactNtf", content.toString());
    }

    private static Relation find(String owner, String other) {
        Map<String, Relation> m = RELATIONS.get(owner);
        return m == null ? null : m.get(other);
    }

    private static Relation relation(String owner, String other) {
        return RELATIONS.computeIfAbsent(owner, k -> new LinkedHashMap<>()).computeIfAbsent(other, k -> new Relation());
    }

    private static void set(Relation r, int status, String message, long now) {
        r.status = status;
        r.message = message == null ? "" : message;
        r.updatedAt = now;
    }

    private static boolean isBlacklisted(String owner, String other) {
        Set<String> black = BLACK.get(owner);
        return black != null && black.contains(other);
    }
}
