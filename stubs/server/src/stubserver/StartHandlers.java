/*
 * Stand-in for the app's backend servers (not part of the app): the calls of the program's start after
 * sign-in that no other area answers: the profile (user/mod), the region list (misc/get_area and its data
 * file), the interest groups of the onboarding (group/interest_group_shop; the groups themselves, group/{id}
 * and group/join_new are GroupHandlers'), and the operator calls to offer a group under an interest, read a
 * user and ban one:
 *   POST /__operator/interest_group {"interest","img"?,"groupId"} -> {"code":200}: the onboarding offers that
 *        group (made e.g. by /__operator/group/shop) under that interest
 *   GET  /__operator/interest_group -> {"code":200,"result":[{"interest","img","groupIds":[..]}]}
 *   GET  /__operator/user?id=<id> | ?phone=<phone> -> {"code":200,"result":{the user, with phone}}
 *   POST /__operator/ban_user {"userId"} -> {"code":200}: the user's sessions end and the system assistant
 *        tells the app the account is banned (a text with the extra {"user_status":"1"}).
 *   POST /__operator/sms_window {"phone"} -> {"code":200}: as if the minute between two SMS codes to that phone
 *        had passed (its last code is gone: it can no longer be used, and a new one may be sent at once).
 * Answers follow the app's response classes (server.response.*, secondui.bean.response.*).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StartHandlers {

    /** The app's system assistant (SealAppContext reads bans and notices from this sender). */
    public static final String ASSISTANT_ID = "VXJwcDI1WDFNYkk9";
    /** user/mod: a nickname the backend refuses (empty, too long). */
    public static final int BAD_NICKNAME = 1020;
    /** user/mod: the region may be set once down to the town. */
    public static final int AREA_FIXED = 1030;
    public static final int MAX_NICKNAME = 32;

    /** The version of the region data below; the app downloads it again when this grows. */
    static final String AREA_VERSION = "1.0.0";

    private StartHandlers() {
    }

    static void register(Router router) {
        String[] hosts = Backend.IM_HOSTS;
        router.on(hosts, "user/mod", StartHandlers::modify);
        router.on(hosts, "misc/get_area", StartHandlers::area);
        router.on(hosts, "misc/area_data.json", StartHandlers::areaData);
        router.on(hosts, "group/interest_group_shop", StartHandlers::interestGroups);
        router.on(hosts, "__operator/interest_group", StartHandlers::operatorInterestGroup);
        router.on(hosts, "__operator/user", StartHandlers::operatorUser);
        router.on(hosts, "__operator/ban_user", StartHandlers::operatorBan);
        router.on(hosts, "__operator/sms_window", StartHandlers::operatorSmsWindow);
    }

    /**
     * POST user/mod: any of nickname, sex, portraitUri, signature and the region (country, province, city,
     * county, town) -> {"code":200}.
     */
    private static void modify(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject body = call.json();
        String nickname = ImCloud.string(body, "nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > MAX_NICKNAME) {
                call.ok(Backend.error(BAD_NICKNAME, "the nickname must be 1 to " + MAX_NICKNAME + " characters"));
                return;
            }
        }
        Integer sex = null;
        if (body.has("sex") && !body.get("sex").isJsonNull()) {
            sex = body.get("sex").getAsInt();
            if (sex < 0 || sex > 2) {
                throw new Call.BadRequest("sex is 1 (male) or 2 (female)");
            }
        }
        JsonObject area = null;
        if (body.has("province") || body.has("city") || body.has("county") || body.has("town")) {
            area = new JsonObject();
            for (String k : new String[]{"province", "city", "county", "town"}) {
                String v = ImCloud.string(body, k);
                area.addProperty(k, v == null ? "" : v.trim());
            }
            JsonObject old = me.area;
            if (old != null && old.has("town") && !old.get("town").getAsString().isEmpty() && !old.equals(area)) {
                call.ok(Backend.error(AREA_FIXED, "the region was already set"));
                return;
            }
        }
        if (nickname != null) {
            me.nickname = nickname;
        }
        if (sex != null) {
            me.sex = sex;
        }
        String portraitUri = ImCloud.string(body, "portraitUri");
        if (portraitUri != null) {
            me.portraitUri = portraitUri.trim();
        }
        String signature = ImCloud.string(body, "signature");
        if (signature != null) {
            me.signature = signature;
        }
        if (area != null) {
            me.area = area;
        }
        call.ok(Backend.ok(null));
    }

    /** GET misc/get_area -> {"code":200,"result":{"version","androidUrl"}}: where the region data lies. */
    private static void area(Call call) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("version", AREA_VERSION);
        r.addProperty("androidUrl", "http://" + call.host + "/misc/area_data.json");
        call.ok(Backend.ok(r));
    }

    /** The region data as the app's Address tree reads it: [{id, name, child:[...]}]. */
    private static void areaData(Call call) throws Exception {
        String[][] rows = {
                // province, city, county, town (administrative codes as ids); some regions have no lower level
                {"110000:北京市", "110100:市辖区", "110101:东城区", "110101001:东华门街道"},
                {"110000:北京市", "110100:市辖区", "110101:东城区", "110101002:景山街道"},
                {"110000:北京市", "110100:市辖区", "110105:朝阳区", "110105001:建外街道"},
                {"110000:北京市", "110100:市辖区", "110105:朝阳区", "110105017:三里屯街道"},
                {"440000:广东省", "440100:广州市", "440106:天河区", "440106001:石牌街道"},
                {"440000:广东省", "440100:广州市", "440106:天河区", "440106002:五山街道"},
                {"440000:广东省", "440100:广州市", "440104:越秀区", "440104001:北京街道"},
                {"440000:广东省", "440300:深圳市", "440305:南山区", "440305001:粤海街道"},
                {"440000:广东省", "441900:东莞市"},
                {"330000:浙江省", "330100:杭州市", "330106:西湖区", "330106001:北山街道"},
                {"330000:浙江省", "330100:杭州市", "330106:西湖区", "330106002:西溪街道"},
                {"710000:台湾省"},
        };
        JsonArray provinces = new JsonArray();
        for (String[] row : rows) {
            JsonArray level = provinces;
            for (String node : row) {
                String id = node.substring(0, node.indexOf(':'));
                String name = node.substring(node.indexOf(':') + 1);
                JsonObject found = null;
                for (JsonElement e : level) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        found = e.getAsJsonObject();
                    }
                }
                if (found == null) {
                    found = new JsonObject();
                    found.addProperty("id", id);
                    found.addProperty("name", name);
                    found.add("child", new JsonArray());
                    level.add(found);
                }
                level = found.getAsJsonArray("child");
            }
        }
        call.reply(200, "application/json; charset=utf-8", provinces.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An interest of the onboarding and the groups offered under it, in the order the operator added them. */
    static final class Interest {
        final String name;
        final String img;
        final List<String> groupIds = new CopyOnWriteArrayList<>();

        Interest(String name, String img) {
            this.name = name;
            this.img = img;
        }
    }

    private static final List<Interest> INTERESTS = new CopyOnWriteArrayList<>();
    /** Users the operator banned: they may not sign in again. */
    private static final Set<String> BANNED = ConcurrentHashMap.newKeySet();

    /** The answer to a sign-in of a banned account. */
    public static final int BANNED_CODE = 1010;

    public static boolean isBanned(Backend.User user) {
        return BANNED.contains(user.id);
    }

    /**
     * POST group/interest_group_shop -> {"code":200,"result":[{name, img, child:[{group_id, name, portrait_uri,
     * fans_count, joined}]}]}: the interests and their groups ("joined" as the caller sees it); a group that
     * is gone is left out, and so is an interest with no group left.
     */
    private static void interestGroups(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonArray result = new JsonArray();
        for (Interest interest : INTERESTS) {
            JsonArray child = new JsonArray();
            for (String id : interest.groupIds) {
                GroupHandlers.Group g = GroupHandlers.group(id);
                if (g == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("group_id", g.id);
                o.addProperty("name", g.name);
                o.addProperty("portrait_uri", g.portraitUri);
                o.addProperty("fans_count", Groups.members(g.id).size());
                o.addProperty("joined", Groups.isMember(g.id, me.id));
                child.add(o);
            }
            if (child.size() == 0) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", interest.name);
            o.addProperty("img", interest.img);
            o.add("child", child);
            result.add(o);
        }
        call.ok(Backend.ok(result));
    }

    // ---- operator ----

    private static void operatorInterestGroup(Call call) throws Exception {
        if (!"POST".equals(call.method)) {
            JsonArray list = new JsonArray();
            for (Interest interest : INTERESTS) {
                JsonObject o = new JsonObject();
                o.addProperty("interest", interest.name);
                o.addProperty("img", interest.img);
                JsonArray ids = new JsonArray();
                for (String id : interest.groupIds) {
                    ids.add(id);
                }
                o.add("groupIds", ids);
                list.add(o);
            }
            call.ok(Backend.ok(list));
            return;
        }
        JsonObject body = call.json();
        String name = Backend.required(body, "interest");
        String groupId = Backend.required(body, "groupId");
        if (GroupHandlers.group(groupId) == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such group"));
            return;
        }
        Interest interest;
        synchronized (INTERESTS) {
            interest = null;
            for (Interest i : INTERESTS) {
                if (i.name.equals(name)) {
                    interest = i;
                }
            }
            if (interest == null) {
                String img = ImCloud.string(body, "img");
                interest = new Interest(name, img == null ? "" : img);
                INTERESTS.add(interest);
            }
            if (!interest.groupIds.contains(groupId)) {
                interest.groupIds.add(groupId);
            }
        }
        call.ok(Backend.ok(null));
    }

    private static void operatorUser(Call call) throws Exception {
        String id = call.query.get("id");
        Backend.User u = id != null ? Backend.user(id) : Backend.userByPhone(call.query.get("phone"));
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        call.ok(Backend.ok(AccountHandlers.userJson(u, u)));
    }

    private static void operatorSmsWindow(Call call) throws Exception {
        ImCloud.requirePost(call);
        AccountHandlers.CODES.remove(Backend.required(call.json(), "phone"));
        call.ok(Backend.ok(null));
    }

    private static void operatorBan(Call call) throws Exception {
        ImCloud.requirePost(call);
        Backend.User u = Backend.user(Backend.required(call.json(), "userId"));
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        BANNED.add(u.id);
        Backend.signOutAll(u);
        ShopTokens.revokeAll(u);
        JsonObject extra = new JsonObject();
        extra.addProperty("user_status", "1");
        JsonObject text = new JsonObject();
        text.addProperty("content", "由于您的账号被多人举报，已被系统封禁");
        text.addProperty("extra", extra.toString());
        Im.queue(u.id, ASSISTANT_ID, Im.PRIVATE, ASSISTANT_ID, "RC:TxtMsg", text.toString());
        call.ok(Backend.ok(null));
    }
}
