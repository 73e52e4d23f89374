/*
 * Stand-in for the app's backend servers (not part of the app): the calls of the Me tab and its screens.
 *   IM server (SealAction): user/my_count, user/get_recommend_info, user/set_recommend, user/get_recommend_list,
 *     user/get_share_rank, user/feedback, group/apply_shop_status, misc/client_version, misc/get_version
 *     (UpdateBuilder's update check);
 *   shop server (Retrofit): shop/index/userlocalstorelist, shop/index/savelocalstore, shop/index/dellocalstore
 *     (the user's local shop entries, "我要入驻");
 *   download.example: the apk of each published release.
 * Bodies and answers follow the app's request and response classes.
 *
 * Operator calls (tests, a person trying the app), only on the stand-in:
 *   GET  /__operator/feedback?userId=<id> -> {"code":200,"result":[{"content","at"}]}: what the user sent
 *   POST /__operator/release {"version","version_code","status"?,"notes"?:[..]} -> {"code":200}: publishes a
 *        release (status 2 makes the update mandatory); the update check offers the newest one
 *   POST /__operator/release/remove {"version_code"} -> {"code":200}: withdraws the releases of that code
 *   POST /__operator/shop_status {"userId","code","reason"?} -> {"code":200}: where the user's shop
 *        application stands, as the review makes it (2015/2016 approved, 2017 under review, 2018 refused with
 *        reason, 2019 deposit paid, 2020 nothing filled in, 2022 agreement refused with reason, 2023 to sign the
 *        agreement)
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class MeHandlers {

    /** The shop server's host names (Retrofit's base https://shopserver.example/ and its siblings). */
    static final String[] SHOP_HOSTS = {"shopserver.example", "shopserver.app.example", "shopserver.appmall.example"};
    static final String DOWNLOAD_HOST = "download.example";

    /** user/set_recommend: the phone is not a phone number. */
    public static final int RECOMMEND_BAD_PHONE = 1011;
    /** user/set_recommend: no user has that phone. */
    public static final int RECOMMEND_NOT_REGISTERED = 1012;
    /** user/set_recommend: one's own phone. */
    public static final int RECOMMEND_SELF = 1013;
    /** user/set_recommend: the other is (through their recommenders) recommended by oneself. */
    public static final int RECOMMEND_MUTUAL = 1014;
    /** user/set_recommend: a recommender is set once. */
    public static final int RECOMMEND_ALREADY_SET = 1015;

    /** group/apply_shop_status: the codes a shop application can stand at (2014 is the failure answer). */
    private static final int[] SHOP_STATUSES = {2015, 2016, 2017, 2018, 2019, 2020, 2022, 2023};
    private static final int SHOP_NOTHING_FILLED = 2020;

    private static final int MAX_FEEDBACK = 500;

    /** Who recommended a user, and when (ms). */
    private static final class Referral {
        final String recommenderId;
        final long at;

        Referral(String recommenderId, long at) {
            this.recommenderId = recommenderId;
            this.at = at;
        }
    }

    private static final class Feedback {
        final String content;
        final long at = System.currentTimeMillis();

        Feedback(String content) {
            this.content = content;
        }
    }

    private static final class Release {
        final String version;
        final int versionCode;
        final int status;
        final List<String> notes;

        Release(String version, int versionCode, int status, List<String> notes) {
            this.version = version;
            this.versionCode = versionCode;
            this.status = status;
            this.notes = notes;
        }

        String apkName() {
            return "second-" + version + ".apk";
        }
    }

    /** A local shop entry (MyShopListResponse.DataBean). */
    private static final class LocalShop {
        final String id;
        final String ownerId;
        JsonObject fields;

        LocalShop(String id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }
    }

    private static final class ShopApplication {
        final int code;
        final String reason;

        ShopApplication(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }
    }

    /** user id -> who recommended them. */
    private static final Map<String, Referral> RECOMMENDERS = new ConcurrentHashMap<>();
    private static final Map<String, List<Feedback>> FEEDBACK = new ConcurrentHashMap<>();
    private static final List<Release> RELEASES = new CopyOnWriteArrayList<>();
    /** Local shops in the order they were made. */
    private static final Map<String, LocalShop> SHOPS = new LinkedHashMap<>();
    private static final AtomicLong NEXT_SHOP_ID = new AtomicLong(1);
    private static final Map<String, ShopApplication> APPLICATIONS = new ConcurrentHashMap<>();
    private static final Object LOCK = new Object();

    /** The local shop fields an entry needs. */
    private static final String[] SHOP_REQUIRED = {"name", "phone", "shop_info", "province", "city", "district",
            "address", "start_time", "end_time", "logo", "lat", "lng"};

    static {
        List<String> notes = new ArrayList<>();
        notes.add("首个版本");
        RELEASES.add(new Release("1.0", 1, 1, notes));
    }

    private MeHandlers() {
    }

    static void register(Router router) {
        String[] im = Backend.IM_HOSTS;
        router.on(im, "user/my_count", MeHandlers::myCount);
        router.on(im, "user/get_recommend_info", MeHandlers::recommendInfo);
        router.on(im, "user/set_recommend", MeHandlers::setRecommend);
        router.on(im, "user/get_recommend_list", MeHandlers::recommendList);
        router.on(im, "user/get_share_rank", MeHandlers::shareRank);
        router.on(im, "user/feedback", MeHandlers::feedback);
        router.on(im, "group/apply_shop_status", MeHandlers::shopStatus);
        router.on(im, "misc/client_version", MeHandlers::clientVersion);
        router.on(im, "misc/get_version", MeHandlers::newVersion);
        router.on(im, "__operator/feedback", MeHandlers::operatorFeedback);
        router.on(im, "__operator/release", MeHandlers::operatorRelease);
        router.on(im, "__operator/release/remove", MeHandlers::operatorRemoveRelease);
        router.on(im, "__operator/shop_status", MeHandlers::operatorShopStatus);
        router.on(SHOP_HOSTS, "shop/index/userlocalstorelist", MeHandlers::localShops);
        router.on(SHOP_HOSTS, "shop/index/savelocalstore", MeHandlers::saveLocalShop);
        router.on(SHOP_HOSTS, "shop/index/dellocalstore", MeHandlers::deleteLocalShop);
        router.on(DOWNLOAD_HOST, "*", MeHandlers::download);
    }

    // ---- counts ----

    /**
     * GET user/my_count -> {"code":200,"result":{countFollow, countCollection, countGroup, countFriend}}: the shops
     * the user follows, the items collected, the groups the user is in and the user's friends.
     */
    private static void myCount(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        int friends = 0;
        for (Backend.User u : Backend.users()) {
            if (!u.id.equals(me.id) && FriendHandlers.areFriends(me.id, u.id)) {
                friends++;
            }
        }
        int collected = 0;
        List<JsonObject> items = CollectHandlers.ITEMS.get(me.id);
        if (items != null) {
            synchronized (items) {
                collected = items.size();
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("countFollow", Mall.follows(me.id).size());
        r.addProperty("countCollection", collected);
        r.addProperty("countGroup", Groups.countOf(me.id));
        r.addProperty("countFriend", friends);
        call.ok(Backend.ok(r));
    }

    // ---- recommender ----

    /**
     * user/get_recommend_info -> {"code":200,"result":{id, nickname, phone, portrait_uri, portraitUri}}, or no
     * result when the user has no recommender.
     */
    private static void recommendInfo(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        Referral r = RECOMMENDERS.get(me.id);
        Backend.User rec = r == null ? null : Backend.user(r.recommenderId);
        if (rec == null) {
            call.ok(Backend.ok(null));
            return;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", rec.id);
        o.addProperty("nickname", rec.nickname);
        o.addProperty("phone", rec.phone);
        o.addProperty("portrait_uri", rec.portraitUri);
        o.addProperty("portraitUri", rec.portraitUri);
        call.ok(Backend.ok(o));
    }

    /** POST user/set_recommend {phone} -> {"code":200}, or one of the RECOMMEND_* codes. */
    private static void setRecommend(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String phone = ImCloud.string(call.json(), "phone");
        phone = phone == null ? "" : phone.trim();
        if (!phone.matches("[0-9]{11}")) {
            call.ok(Backend.error(RECOMMEND_BAD_PHONE, "not a phone number"));
            return;
        }
        Backend.User rec = Backend.userByPhone(phone);
        if (rec == null) {
            call.ok(Backend.error(RECOMMEND_NOT_REGISTERED, "no user has this phone"));
            return;
        }
        if (rec.id.equals(me.id)) {
            call.ok(Backend.error(RECOMMEND_SELF, "one cannot recommend oneself"));
            return;
        }
        synchronized (LOCK) {
            if (RECOMMENDERS.containsKey(me.id)) {
                call.ok(Backend.error(RECOMMEND_ALREADY_SET, "the recommender is already set"));
                return;
            }
            // Walk up the other's recommenders: reaching oneself would make a loop.
            String up = rec.id;
            for (int i = 0; up != null && i < 10000; i++) {
                if (up.equals(me.id)) {
                    call.ok(Backend.error(RECOMMEND_MUTUAL, "recommenders may not be mutual"));
                    return;
                }
                Referral next = RECOMMENDERS.get(up);
                up = next == null ? null : next.recommenderId;
            }
            RECOMMENDERS.put(me.id, new Referral(rec.id, System.currentTimeMillis()));
        }
        call.ok(Backend.ok(null));
    }

    /**
     * GET user/get_recommend_list?page=&pageSize= -> {"code":200,"result":{total, data:[{nickname, phone,
     * portrait_uri, auth, create_time (s)}]}}: the people the user recommended, newest first; pages from 1.
     */
    private static void recommendList(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        int page = positive(call.query.get("page"), 1);
        int size = Math.min(positive(call.query.get("pageSize"), 10), 100);
        List<Map.Entry<String, Referral>> mine = new ArrayList<>();
        for (Map.Entry<String, Referral> e : RECOMMENDERS.entrySet()) {
            if (e.getValue().recommenderId.equals(me.id)) {
                mine.add(e);
            }
        }
        mine.sort((a, b) -> Long.compare(b.getValue().at, a.getValue().at));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            Backend.User u = Backend.user(mine.get(i).getKey());
            if (u == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("nickname", u.nickname);
            o.addProperty("phone", u.phone);
            o.addProperty("portrait_uri", u.portraitUri);
            o.addProperty("auth", Wallet.account(u.id).realName() != null ? 1 : 0);
            o.addProperty("create_time", mine.get(i).getValue().at / 1000);
            data.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("total", mine.size());
        r.add("data", data);
        call.ok(Backend.ok(r));
    }

    /**
     * POST user/get_share_rank {timeScope, page, pageSize} -> {"code":200,"result":{my_rank{portrait_uri,
     * nickname, ranking, amount}, all_rank:[{ranking, nickname, portrait_uri, amount, miaoyin_num}]}}: users by
     * the number of people who registered on their recommendation (timeScope 1: this month, 2: all along);
     * only users with at least one are ranked.
     */
    private static void shareRank(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject body = call.json();
        int scope = intOf(body, "timeScope", 2);
        if (scope != 1 && scope != 2) {
            throw new Call.BadRequest("timeScope is 1 (this month) or 2 (all)");
        }
        int page = Math.max(1, intOf(body, "page", 1));
        int size = Math.min(Math.max(1, intOf(body, "pageSize", 10)), 100);
        long from = 0;
        if (scope == 1) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            from = c.getTimeInMillis();
        }
        Map<String, int[]> counts = new LinkedHashMap<>();
        Map<String, Long> firstAt = new LinkedHashMap<>();
        for (Referral r : RECOMMENDERS.values()) {
            if (r.at < from) {
                continue;
            }
            counts.computeIfAbsent(r.recommenderId, k -> new int[1])[0]++;
            firstAt.merge(r.recommenderId, r.at, Math::min);
        }
        List<String> ranked = new ArrayList<>(counts.keySet());
        ranked.removeIf(id -> Backend.user(id) == null);
        ranked.sort(Comparator.<String>comparingInt(id -> -counts.get(id)[0]).thenComparing(firstAt::get));
        JsonArray all = new JsonArray();
        for (int i = (page - 1) * size; i < ranked.size() && i < page * size; i++) {
            Backend.User u = Backend.user(ranked.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("ranking", String.valueOf(i + 1));
            o.addProperty("nickname", u.nickname);
            o.addProperty("portrait_uri", u.portraitUri);
            o.addProperty("amount", String.valueOf(counts.get(u.id)[0]));
            o.addProperty("miaoyin_num", u.miaoyinNum);
            all.add(o);
        }
        int mine = ranked.indexOf(me.id);
        JsonObject my = new JsonObject();
        my.addProperty("portrait_uri", me.portraitUri);
        my.addProperty("nickname", me.nickname);
        my.addProperty("ranking", String.valueOf(mine >= 0 ? mine + 1 : ranked.size() + 1));
        my.addProperty("amount", String.valueOf(mine >= 0 ? counts.get(me.id)[0] : 0));
        JsonObject r = new JsonObject();
        r.add("my_rank", my);
        r.add("all_rank", all);
        call.ok(Backend.ok(r));
    }

    // ---- feedback ----

    /** POST user/feedback {content} -> {"code":200}; an empty or overlong text is refused (400). */
    private static void feedback(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        String content = ImCloud.string(call.json(), "content");
        content = content == null ? "" : content.trim();
        if (content.isEmpty() || content.length() > MAX_FEEDBACK) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "the feedback must be 1 to " + MAX_FEEDBACK + " characters"));
            return;
        }
        FEEDBACK.computeIfAbsent(me.id, k -> new CopyOnWriteArrayList<>()).add(new Feedback(content));
        Log.line("feedback from " + me.id + ": " + content);
        call.ok(Backend.ok(null));
    }

    private static void operatorFeedback(Call call) throws Exception {
        JsonArray list = new JsonArray();
        for (Feedback f : FEEDBACK.getOrDefault(call.query.getOrDefault("userId", ""), new ArrayList<>())) {
            JsonObject o = new JsonObject();
            o.addProperty("content", f.content);
            o.addProperty("at", f.at);
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    // ---- shop application ----

    /**
     * POST group/apply_shop_status -> {"code":<where the application stands>,"message","result":<the refusal
     * reason for 2018 and 2022, else "">}.
     */
    private static void shopStatus(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        ShopApplication a = APPLICATIONS.get(me.id);
        JsonObject o = new JsonObject();
        o.addProperty("code", a == null ? SHOP_NOTHING_FILLED : a.code);
        o.addProperty("message", "");
        o.addProperty("result", a == null ? "" : a.reason);
        call.ok(o);
    }

    /** Where a user's shop application stands (SHOP_STATUSES); other areas' handlers move it along. */
    public static void setShopApplication(String userId, int code, String reason) {
        boolean known = false;
        for (int s : SHOP_STATUSES) {
            known |= s == code;
        }
        if (!known) {
            throw new Call.BadRequest("unknown shop application status " + code);
        }
        APPLICATIONS.put(userId, new ShopApplication(code, reason == null ? "" : reason));
    }

    private static void operatorShopStatus(Call call) throws Exception {
        JsonObject body = call.json();
        Backend.User u = Backend.user(Backend.required(body, "userId"));
        if (u == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        setShopApplication(u.id, intOf(body, "code", 0), ImCloud.string(body, "reason"));
        call.ok(Backend.ok(null));
    }

    // ---- releases ----

    private static Release latest() {
        Release best = null;
        for (Release r : RELEASES) {
            if (best == null || r.versionCode > best.versionCode) {
                best = r;
            }
        }
        return best;
    }

    private static String apkUrl(Release r) {
        return "http://" + DOWNLOAD_HOST + "/" + r.apkName();
    }

    /**
     * GET misc/client_version -> {"android":{"version","url"},"ios":{"version","build","url"}} (VersionResponse):
     * the newest release; its build is the version code as ten digits.
     */
    private static void clientVersion(Call call) throws Exception {
        Release r = latest();
        JsonObject android = new JsonObject();
        android.addProperty("version", r.version);
        android.addProperty("url", apkUrl(r));
        JsonObject ios = new JsonObject();
        ios.addProperty("version", r.version);
        ios.addProperty("build", String.format("%010d", r.versionCode));
        ios.addProperty("url", apkUrl(r));
        JsonObject o = new JsonObject();
        o.add("android", android);
        o.add("ios", ios);
        call.ok(o);
    }

    /**
     * misc/get_version -> {"code":200,"result":{version, version_code, url, status (2: mandatory), notes:[..]}}:
     * the newest release (NewVersionResp).
     */
    private static void newVersion(Call call) throws Exception {
        Release r = latest();
        JsonObject o = new JsonObject();
        o.addProperty("version", r.version);
        o.addProperty("version_code", String.valueOf(r.versionCode));
        o.addProperty("url", apkUrl(r));
        o.addProperty("status", r.status);
        JsonArray notes = new JsonArray();
        for (String n : r.notes) {
            notes.add(n);
        }
        o.add("notes", notes);
        call.ok(Backend.ok(o));
    }

    private static void operatorRelease(Call call) throws Exception {
        JsonObject body = call.json();
        String version = Backend.required(body, "version");
        int code = intOf(body, "version_code", 0);
        if (code <= 0) {
            throw new Call.BadRequest("version_code must be a positive number");
        }
        int status = intOf(body, "status", 1);
        List<String> notes = new ArrayList<>();
        JsonElement n = body.get("notes");
        if (n != null && n.isJsonArray()) {
            for (JsonElement e : n.getAsJsonArray()) {
                notes.add(e.getAsString());
            }
        }
        RELEASES.add(new Release(version, code, status, notes));
        call.ok(Backend.ok(null));
    }

    private static void operatorRemoveRelease(Call call) throws Exception {
        int code = intOf(call.json(), "version_code", 0);
        RELEASES.removeIf(r -> r.versionCode == code && RELEASES.size() > 1);
        call.ok(Backend.ok(null));
    }

    /** GET download.example/<apk of a release>: the release's package (the stand-in's bytes for it). */
    private static void download(Call call) throws Exception {
        for (Release r : RELEASES) {
            if (r.apkName().equals(call.path)) {
                byte[] bytes = ("stand-in package of version " + r.version + " (" + r.versionCode + ")\n")
                        .getBytes(StandardCharsets.UTF_8);
                call.reply(200, "application/vnd.android.package-archive", bytes);
                return;
            }
        }
        call.reply(404, Router.error(404, "no such file"));
    }

    // ---- local shop entries (shop server) ----

    /** The signed-in user of a shop-server call (its access-token header); when there is none, answers {"code":401} and returns null. */
    private static Backend.User shopUser(Call call) throws Exception {
        Backend.User u = ShopTokens.userOf(call);
        if (u == null) {
            JsonObject o = new JsonObject();
            o.addProperty("code", Backend.NOT_SIGNED_IN);
            o.addProperty("message", "请先登录");
            call.ok(o);
        }
        return u;
    }

    private static JsonObject shopAnswer(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** POST shop/index/userlocalstorelist -> {"code":200,"message","data":[the user's shops, oldest first]}. */
    private static void localShops(Call call) throws Exception {
        Backend.User me = shopUser(call);
        if (me == null) {
            return;
        }
        JsonArray data = new JsonArray();
        synchronized (LOCK) {
            for (LocalShop s : SHOPS.values()) {
                if (s.ownerId.equals(me.id)) {
                    JsonObject o = s.fields.deepCopy();
                    o.addProperty("id", s.id);
                    data.add(o);
                }
            }
        }
        JsonObject o = shopAnswer(Backend.OK, "");
        o.add("data", data);
        call.ok(o);
    }

    /**
     * POST shop/index/savelocalstore {id?, name, phone, shop_info, province, city, district, address, start_time,
     * end_time ("HH:mm:ss"), logo, banner_list:[..], lat, lng} -> {"code":200,"message"}: a new entry, or the
     * user's entry of that id changed; every field but the banner list is required.
     */
    private static void saveLocalShop(Call call) throws Exception {
        Backend.User me = shopUser(call);
        if (me == null) {
            return;
        }
        JsonObject body = call.json();
        for (String k : SHOP_REQUIRED) {
            String v = ImCloud.string(body, k);
            if (v == null || v.trim().isEmpty()) {
                call.ok(shopAnswer(Backend.BAD_REQUEST, k + " is required"));
                return;
            }
        }
        if (!ImCloud.string(body, "phone").trim().matches("[0-9+\\-]{5,20}")) {
            call.ok(shopAnswer(Backend.BAD_REQUEST, "phone is not a phone number"));
            return;
        }
        for (String k : new String[]{"start_time", "end_time"}) {
            if (!ImCloud.string(body, k).trim().matches("([01][0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9])?")) {
                call.ok(shopAnswer(Backend.BAD_REQUEST, k + " must be HH:mm:ss"));
                return;
            }
        }
        try {
            double lat = Double.parseDouble(ImCloud.string(body, "lat"));
            double lng = Double.parseDouble(ImCloud.string(body, "lng"));
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            call.ok(shopAnswer(Backend.BAD_REQUEST, "lat and lng must be coordinates"));
            return;
        }
        JsonObject fields = new JsonObject();
        for (String k : SHOP_REQUIRED) {
            fields.addProperty(k, ImCloud.string(body, k).trim());
        }
        JsonArray banners = new JsonArray();
        JsonElement b = body.get("banner_list");
        if (b != null && b.isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray()) {
                if (e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) {
                    banners.add(e.getAsString().trim());
                }
            }
        }
        if (banners.size() > 9) {
            call.ok(shopAnswer(Backend.BAD_REQUEST, "at most 9 pictures"));
            return;
        }
        fields.add("banner_list", banners);
        String id = ImCloud.string(body, "id");
        synchronized (LOCK) {
            LocalShop s;
            if (id == null || id.trim().isEmpty()) {
                s = new LocalShop(String.valueOf(NEXT_SHOP_ID.getAndIncrement()), me.id);
                SHOPS.put(s.id, s);
            } else {
                s = SHOPS.get(id.trim());
                if (s == null || !s.ownerId.equals(me.id)) {
                    call.ok(shopAnswer(Backend.NOT_FOUND, "no such shop"));
                    return;
                }
            }
            s.fields = fields;
        }
        call.ok(shopAnswer(Backend.OK, "保存成功"));
    }

    /** POST shop/index/dellocalstore {id} -> {"code":200,"message"}: removes the user's entry. */
    private static void deleteLocalShop(Call call) throws Exception {
        Backend.User me = shopUser(call);
        if (me == null) {
            return;
        }
        String id = ImCloud.string(call.json(), "id");
        synchronized (LOCK) {
            LocalShop s = id == null ? null : SHOPS.get(id.trim());
            if (s == null || !s.ownerId.equals(me.id)) {
                call.ok(shopAnswer(Backend.NOT_FOUND, "no such shop"));
                return;
            }
            SHOPS.remove(s.id);
        }
        call.ok(shopAnswer(Backend.OK, "删除成功"));
    }

    // ---- helpers ----

    private static int positive(String v, int dflt) {
        try {
            int n = Integer.parseInt(v == null ? "" : v.trim());
            return n > 0 ? n : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static int intOf(JsonObject body, String key, int dflt) {
        String v = ImCloud.string(body, key);
        if (v == null || v.trim().isEmpty()) {
            return dflt;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Call.BadRequest(key + " must be a number");
        }
    }
}
