/*
 * Stand-in for the app's backend servers (not part of the app): the ad union ("广告联盟", posters). Advertisers
 * create link (type 2) or picture (type 1) posters with a bid per click and a click budget and pay for them;
 * once the operator has approved a paid poster it is in the union, where users claim it (once each) into one
 * of their ad slots: a personal slot on their profile (bought, up to 3), their friend circle, or
 * their own normal or shop group (3 slots each). A click on a claimed poster is charged to the advertiser's
 * budget and earns the claimer 秒豆 (gold coins, 100 = 1 yuan).
 *
 * IM server (SealAction, session cookie):
 *   advertising/get_shop_type, get_adsense_list, get_adsense, create, edit_adsense, get_pay_status, del_adsense;
 *   adsense/obtain, get_obtain_info, person, friends_circle, group, shop_group, create_ad, history, sold_out,
 *   verify_user_group, verif_purchase, get_buy_type, buy_location, get_pay_status, get_person, get_group,
 *   get_shop_group, click.
 * Shop server (access-token): customer/ad/pay (a poster), customer/ad/personagepay (a personal slot);
 *   pay_type 1 = from the balance with the pay password, 3 = WeChat Pay (paid by WeChat's notice).
 * sns server: Pub/sns_ads (a claimed poster posted to the friend circle, as a poster-type post).
 * Rules: title >= 8 chars, subtitle empty or >= 8, bid 0.1-100 yuan (2 decimals), clicks 200-100000, a link
 *   poster needs its URL; the price is bid x clicks, less points (1 point = 0.01 yuan, at most POINT_SCALE % of
 *   a price of at least POINT_MIN yuan). A user claims a poster once and at most MAX_CLAIMS_A_DAY posters a day.
 *   A click counts once a day for a user and a poster, and at most MAX_CLICKS_A_DAY clicks of a user a day count;
 *   neither the claimer nor the advertiser earns by clicking.
 *   Per click the claimer earns clickGold = bid x 50 秒豆, per claim getGold = bid x 10 秒豆 (at least 1).
 * Status of a poster: 0 unpaid, 1 under review (paid), 2 refused (refunded; may be edited and paid again),
 *   3 running, 4 ended (budget used up). Status of a claim: 1 running, 4 taken down or ended, 5 deleted.
 *
 * Operator calls (tests, a person trying the app), only on the stand-in:
 *   POST /__operator/poster/review {id, pass: true|false}   the platform's review of a paid poster
 *   GET  /__operator/poster?id=<posterId>                    the poster as the backend holds it, with its claims
 *   GET  /__operator/poster/slots?user_id=<id>               {slots, claims:[...]} of a user
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class PosterHandlers {

    static final int UNPAID = 0, REVIEW = 1, REFUSED = 2, RUNNING = 3, ENDED = 4;
    static final int CLAIM_ON = 1, CLAIM_OFF = 4, CLAIM_DELETED = 5;
    static final int PERSON = 1, CIRCLE = 2, NORMAL_GROUP = 3, SHOP_GROUP = 4;
    static final int FREE_PERSON_SLOTS = 0, MAX_PERSON_SLOTS = 3, GROUP_SLOTS = 3, MAX_CLAIMS_A_DAY = 10,
            MAX_CLICKS_A_DAY = 50;
    static final BigDecimal MIN_BID = new BigDecimal("0.1"), MAX_BID = new BigDecimal("100");
    static final int MIN_CLICKS = 200, MAX_CLICKS = 100000, MAX_IMAGES = 9, MIN_TITLE = 8;
    static final BigDecimal POINT_MIN = new BigDecimal("20"), POINT_VALUE = new BigDecimal("0.01");
    /** As agent/get_points_rule answers for type "2" (MallHandlers). */
    static final int POINT_SCALE = 20;
    static final String[][] CATEGORIES = {{"1", "美食"}, {"2", "服饰"}, {"3", "美妆"}, {"4", "数码"},
            {"5", "母婴"}, {"6", "家居"}, {"7", "教育"}, {"8", "其他"}};
    /** The personal slot one can buy (adsense/get_buy_type; type 1 = personal). */
    static final String SLOT_TYPE_ID = "1", SLOT_PRICE = "30.00";

    static final class Poster {
        final String id;
        final String ownerId;
        int type, categoryId, totalClicks, clicks, status = UNPAID, payStatus = 1;
        String themeTitle, viceTitle = "", themeImg, font = "", url = "", nickname = "";
        List<String> adImg = new ArrayList<>();
        BigDecimal bid, money = BigDecimal.ZERO;
        long points;
        long createTime = now(), startTime;

        Poster(String id, String ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }

        BigDecimal price() {
            return bid.multiply(BigDecimal.valueOf(totalClicks)).setScale(2, RoundingMode.HALF_UP);
        }

        long clickGold() {
            return Math.max(1, bid.multiply(BigDecimal.valueOf(50)).longValue());
        }

        long getGold() {
            return Math.max(1, bid.multiply(BigDecimal.TEN).longValue());
        }
    }

    static final class Claim {
        final String id, posterId, userId, targetId;
        final int type;
        final long time = now();
        int status = CLAIM_ON, clicks;
        long gold;

        Claim(String id, String posterId, String userId, int type, String targetId) {
            this.id = id;
            this.posterId = posterId;
            this.userId = userId;
            this.type = type;
            this.targetId = targetId;
        }
    }

    /** A personal slot bought (adsense/buy_location), paid or not. */
    static final class SlotOrder {
        final String id, userId;
        final BigDecimal money = new BigDecimal(SLOT_PRICE);
        boolean paid;

        SlotOrder(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    private static final AtomicLong IDS = new AtomicLong(5000);
    private static final Map<String, Poster> POSTERS = new LinkedHashMap<>();
    private static final Map<String, Claim> CLAIMS = new LinkedHashMap<>();
    private static final Map<String, SlotOrder> SLOT_ORDERS = new LinkedHashMap<>();
    /** user id -> the personal slots bought and paid. */
    private static final Map<String, Integer> BOUGHT = new LinkedHashMap<>();
    /** Clicks counted: poster id + "/" + clicking user + "/" + day. */
    private static final java.util.Set<String> CLICKED = new java.util.HashSet<>();
    /** Clicks counted a day: clicking user + "/" + day -> count. */
    private static final Map<String, Integer> CLICKS_A_DAY = new LinkedHashMap<>();
    private static final Object LOCK = new Object();

    private PosterHandlers() {
    }

    static void register(Router router) {
        String[] im = Backend.IM_HOSTS;
        router.on(im, "advertising/get_shop_type", PosterHandlers::categories);
        router.on(im, "advertising/get_adsense_list", PosterHandlers::union);
        router.on(im, "advertising/get_adsense", PosterHandlers::poster);
        router.on(im, "advertising/create", c -> save(c, false));
        router.on(im, "advertising/edit_adsense", c -> save(c, true));
        router.on(im, "advertising/get_pay_status", PosterHandlers::payStatus);
        router.on(im, "advertising/del_adsense", PosterHandlers::delete);
        router.on(im, "adsense/obtain", PosterHandlers::claim);
        router.on(im, "adsense/get_obtain_info", PosterHandlers::claimInfo);
        router.on(im, "adsense/person", PosterHandlers::personSlots);
        router.on(im, "adsense/friends_circle", c -> claimRows(c, CIRCLE));
        router.on(im, "adsense/group", c -> claimRows(c, NORMAL_GROUP));
        router.on(im, "adsense/shop_group", c -> claimRows(c, SHOP_GROUP));
        router.on(im, "adsense/create_ad", PosterHandlers::mine);
        router.on(im, "adsense/history", PosterHandlers::history);
        router.on(im, "adsense/sold_out", PosterHandlers::soldOut);
        router.on(im, "adsense/verify_user_group", PosterHandlers::verifyUserGroup);
        router.on(im, "adsense/verif_purchase", PosterHandlers::slotCount);
        router.on(im, "adsense/get_buy_type", PosterHandlers::buyTypes);
        router.on(im, "adsense/buy_location", PosterHandlers::buySlot);
        router.on(im, "adsense/get_pay_status", PosterHandlers::slotPayStatus);
        router.on(im, "adsense/get_person", c -> shown(c, PERSON, "user_id"));
        router.on(im, "adsense/get_group", c -> shown(c, NORMAL_GROUP, "group_id"));
        router.on(im, "adsense/get_shop_group", c -> shown(c, SHOP_GROUP, "group_id"));
        router.on(im, "adsense/click", PosterHandlers::click);
        router.on(im, "__operator/poster/review", PosterHandlers::review);
        router.on(im, "__operator/poster", PosterHandlers::operatorPoster);
        router.on(im, "__operator/poster/slots", PosterHandlers::operatorSlots);
        router.on(WalletHandlers.SHOP_HOSTS, "customer/ad/pay", PosterHandlers::payPoster);
        router.on(WalletHandlers.SHOP_HOSTS, "customer/ad/personagepay", PosterHandlers::paySlot);
        router.on(SnsHandlers.SNS_HOSTS, "Pub/sns_ads", PosterHandlers::postToCircle);
    }

    // ---- the union ----

    private static void categories(Call call) throws Exception {
        JsonArray list = new JsonArray();
        for (String[] c : CATEGORIES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(c[0]));
            o.addProperty("name", c[1]);
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    /** {page_num (from 1), page_size, order_by_direction asc|desc (by bid), category?}: the running posters. */
    private static void union(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        JsonObject b = call.json();
        int category = intOf(b, "category", 0);
        boolean asc = "asc".equals(ImCloud.string(b, "order_by_direction"));
        List<Poster> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Poster p : POSTERS.values()) {
                if (p.status == RUNNING && (category <= 0 || p.categoryId == category)) {
                    list.add(p);
                }
            }
            Comparator<Poster> byBid = Comparator.comparing(p -> p.bid);
            list.sort(asc ? byBid : byBid.reversed());
            JsonArray result = new JsonArray();
            for (Poster p : page(list, intOf(b, "page_num", 1), intOf(b, "page_size", 20))) {
                result.add(row(p));
            }
            call.ok(Backend.ok(result));
        }
    }

    private static void poster(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Poster p = POSTERS.get(ImCloud.string(call.json(), "id"));
            if (p == null || !p.ownerId.equals(me.id) && p.status != RUNNING) {
                call.ok(Backend.error(Backend.NOT_FOUND, "广告不存在或已下线"));
                return;
            }
            JsonArray result = new JsonArray();
            result.add(info(p));
            call.ok(Backend.ok(result));
        }
    }

    // ---- creating, paying, reviewing ----

    /** advertising/create (AddPosterRequest) -> {id}; advertising/edit_adsense (+id) for a refused or unpaid poster. */
    private static void save(Call call, boolean edit) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        String bad = check(b);
        if (bad != null) {
            call.ok(Backend.error(Backend.BAD_REQUEST, bad));
            return;
        }
        synchronized (LOCK) {
            Poster p;
            if (edit) {
                p = POSTERS.get(ImCloud.string(b, "id"));
                if (p == null || !p.ownerId.equals(me.id)) {
                    call.ok(Backend.error(Backend.NOT_FOUND, "广告不存在"));
                    return;
                }
                if (p.status != REFUSED && p.status != UNPAID) {
                    call.ok(Backend.error(Backend.BAD_REQUEST, "只有审核失败的广告可以再次编辑"));
                    return;
                }
            } else {
                p = new Poster(String.valueOf(IDS.incrementAndGet()), me.id);
                POSTERS.put(p.id, p);
            }
            p.type = intOf(b, "type", 0);
            p.themeTitle = ImCloud.string(b, "themeTitle").trim();
            p.viceTitle = text(b, "viceTitle");
            p.themeImg = ImCloud.string(b, "themeImg").trim();
            p.font = text(b, "font");
            p.url = text(b, "url");
            p.adImg = images(b);
            p.categoryId = intOf(b, "categoryId", 0);
            p.bid = new BigDecimal(ImCloud.string(b, "bid")).setScale(2, RoundingMode.HALF_UP);
            p.totalClicks = intOf(b, "totalClicks", 0);
            p.nickname = me.nickname;
            p.status = UNPAID;
            p.payStatus = 1;
            p.createTime = now();
            JsonObject r = new JsonObject();
            r.addProperty("id", p.id);
            call.ok(Backend.ok(edit ? null : r));
        }
    }

    /** Why the poster in the body cannot be taken, or null. */
    static String check(JsonObject b) {
        int type = intOf(b, "type", 0);
        if (type != 1 && type != 2) {
            return "广告类型有误";
        }
        String title = text(b, "themeTitle");
        if (title.length() < MIN_TITLE) {
            return "主标题不能少于8个字";
        }
        String vice = text(b, "viceTitle");
        if (!vice.isEmpty() && vice.length() < MIN_TITLE) {
            return "副标题不能少于8个字";
        }
        if (!isUrl(text(b, "themeImg"))) {
            return "请选择广告图片";
        }
        if (category(intOf(b, "categoryId", 0)) == null) {
            return "请选择广告类别";
        }
        BigDecimal bid;
        try {
            bid = new BigDecimal(text(b, "bid"));
        } catch (NumberFormatException e) {
            return "请输入广告出价";
        }
        if (bid.compareTo(MIN_BID) < 0 || bid.compareTo(MAX_BID) > 0 || bid.stripTrailingZeros().scale() > 2) {
            return "广告出价最低为0.1元,最高100元";
        }
        int clicks = intOf(b, "totalClicks", 0);
        if (clicks < MIN_CLICKS || clicks > MAX_CLICKS) {
            return "点击次数最少200，最多100000";
        }
        String url = text(b, "url");
        if (type == 2 ? !isUrl(url) : !url.isEmpty() && !isUrl(url)) {
            return "请输入正确的推广网址";
        }
        List<String> images = images(b);
        if (images.size() > MAX_IMAGES) {
            return "最多9张图片";
        }
        for (String i : images) {
            if (!isUrl(i)) {
                return "图片地址无效";
            }
        }
        return null;
    }

    /** customer/ad/pay {total_money, pay_type, original_amount, ad_id, points, paypassword?}. */
    private static void payPoster(Call call) throws Exception {
        Backend.User me = WalletHandlers.me(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        Poster p;
        BigDecimal total;
        long points;
        synchronized (LOCK) {
            p = POSTERS.get(ImCloud.string(b, "ad_id"));
            if (p == null || !p.ownerId.equals(me.id)) {
                call.ok(Wallet.fail(Backend.NOT_FOUND, "广告不存在"));
                return;
            }
            if (p.status != UNPAID) {
                call.ok(Wallet.fail(Wallet.REFUSED, "该广告已支付"));
                return;
            }
            BigDecimal original = Wallet.amount(b, "original_amount");
            if (original == null || original.compareTo(p.price()) != 0) {
                call.ok(Wallet.fail(Wallet.REFUSED, "订单金额有误"));
                return;
            }
            BigDecimal pts = Wallet.amount(b, "points");
            points = pts == null ? 0 : pts.longValue();
            if (pts != null && (pts.signum() < 0 || pts.stripTrailingZeros().scale() > 0)) {
                call.ok(Wallet.fail(Wallet.REFUSED, "积分有误"));
                return;
            }
            BigDecimal discount = POINT_VALUE.multiply(BigDecimal.valueOf(points));
            BigDecimal cap = original.compareTo(POINT_MIN) < 0 ? BigDecimal.ZERO
                    : original.multiply(BigDecimal.valueOf(POINT_SCALE)).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN);
            if (discount.compareTo(cap) > 0 || points > Wallet.account(me.id).score.longValue()) {
                call.ok(Wallet.fail(Wallet.REFUSED, "可用积分不足"));
                return;
            }
            total = original.subtract(discount);
            BigDecimal asked = Wallet.amount(b, "total_money");
            if (asked == null || asked.compareTo(total) != 0) {
                call.ok(Wallet.fail(Wallet.REFUSED, "支付金额有误"));
                return;
            }
        }
        String payType = ImCloud.string(b, "pay_type");
        final long usedPoints = points;
        if ("1".equals(payType)) {
            Wallet.Result r = Wallet.pay(me.id, total, ImCloud.string(b, "paypassword"), "广告投放-" + p.id);
            if (!r.ok()) {
                call.ok(Wallet.fail(r));
                return;
            }
            paid(p, total, usedPoints);
            call.ok(Wallet.okData(new JsonObject()));
        } else if ("3".equals(payType)) {
            Wallet.WxOrder w = Wallet.wxOrder(me.id, total, "广告投放-" + p.id, o -> paid(p, o.amount, usedPoints));
            call.ok(Wallet.okData(w.appPayParams()));
        } else {
            call.ok(Wallet.fail(Wallet.REFUSED, "不支持的支付方式"));
        }
    }

    private static void paid(Poster p, BigDecimal money, long points) {
        synchronized (LOCK) {
            if (p.status != UNPAID) {
                Wallet.credit(p.ownerId, money, "广告退款-" + p.id, "refund");
                return;
            }
            if (points > 0 && !Wallet.award(p.ownerId, "score", BigDecimal.valueOf(points), "12", System.currentTimeMillis()).ok()) {
                Wallet.credit(p.ownerId, money, "广告退款-" + p.id, "refund");
                p.payStatus = 3;
                return;
            }
            p.money = money;
            p.points = points;
            p.status = REVIEW;
            p.payStatus = 2;
        }
    }

    private static void payStatus(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Poster p = POSTERS.get(ImCloud.string(call.json(), "id"));
            if (p == null || !p.ownerId.equals(me.id)) {
                call.ok(Backend.error(Backend.NOT_FOUND, "广告不存在"));
                return;
            }
            JsonObject r = new JsonObject();
            r.addProperty("pay_status", p.payStatus);
            call.ok(Backend.ok(r));
        }
    }

    private static void review(Call call) throws Exception {
        ImCloud.requirePost(call);
        JsonObject b = call.json();
        synchronized (LOCK) {
            Poster p = POSTERS.get(ImCloud.string(b, "id"));
            if (p == null || p.status != REVIEW) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no poster under review with that id"));
                return;
            }
            if (b.has("pass") && b.get("pass").getAsBoolean()) {
                p.status = RUNNING;
                p.startTime = now();
            } else {
                p.status = REFUSED;
                p.payStatus = 1;
                Wallet.credit(p.ownerId, p.money, "广告审核未通过退款-" + p.id, "refund");
                if (p.points > 0) {
                    Wallet.award(p.ownerId, "score", BigDecimal.valueOf(p.points), "3", System.currentTimeMillis());
                }
                p.money = BigDecimal.ZERO;
                p.points = 0;
            }
            call.ok(Backend.ok(info(p)));
        }
    }

    private static void delete(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Poster p = POSTERS.get(ImCloud.string(call.json(), "id"));
            if (p == null || !p.ownerId.equals(me.id)) {
                call.ok(Backend.error(Backend.NOT_FOUND, "广告不存在"));
                return;
            }
            if (p.status == REVIEW || p.status == RUNNING) {
                call.ok(Backend.error(Backend.BAD_REQUEST, p.status == REVIEW ? "审核中的广告不能删除" : "投放中的广告不能删除"));
                return;
            }
            POSTERS.remove(p.id);
            call.ok(Backend.ok(null));
        }
    }

    /** adsense/create_ad?page&pageSize -> {data:[...]}: the user's paid posters, newest first. */
    private static void mine(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            List<Poster> list = new ArrayList<>();
            for (Poster p : POSTERS.values()) {
                if (p.ownerId.equals(me.id) && p.status != UNPAID) {
                    list.add(0, p);
                }
            }
            JsonArray data = new JsonArray();
            for (Poster p : page(list, query(call, "page", 1), query(call, "pageSize", 20))) {
                JsonObject o = row(p);
                o.addProperty("status", p.status);
                o.addProperty("bid", p.bid);
                data.add(o);
            }
            call.ok(Backend.ok(data(data, list.size())));
        }
    }

    // ---- claiming ----

    /** adsense/obtain {ad_id, type 1-4} -> the poster (PosterInfo, with senseObtainId). */
    private static void claim(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        int type = intOf(b, "type", 0);
        synchronized (LOCK) {
            Poster p = POSTERS.get(ImCloud.string(b, "ad_id"));
            if (p == null || p.status != RUNNING) {
                call.ok(Backend.error(Backend.NOT_FOUND, "广告不存在或已下线"));
                return;
            }
            int today = 0;
            long dayStart = Wallet.dayStart(System.currentTimeMillis()) / 1000;
            for (Claim c : CLAIMS.values()) {
                if (c.userId.equals(me.id)) {
                    if (c.posterId.equals(p.id)) {
                        call.ok(Backend.error(Backend.BAD_REQUEST, "您已领取过该广告"));
                        return;
                    }
                    if (c.time >= dayStart) {
                        today++;
                    }
                }
            }
            if (today >= MAX_CLAIMS_A_DAY) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "每天最多领取" + MAX_CLAIMS_A_DAY + "条广告"));
                return;
            }
            String target = "";
            if (type == PERSON) {
                if (running(me.id, PERSON, null) >= slots(me.id)) {
                    call.ok(Backend.error(Backend.BAD_REQUEST, "个人广告位已满，请先购买个人广告位"));
                    return;
                }
            } else if (type == NORMAL_GROUP || type == SHOP_GROUP) {
                List<GroupHandlers.Group> groups = GroupHandlers.ownedBy(me.id,
                        type == NORMAL_GROUP ? GroupHandlers.TYPE_NORMAL : GroupHandlers.TYPE_SHOP);
                if (groups.isEmpty()) {
                    call.ok(Backend.error(Backend.BAD_REQUEST, type == NORMAL_GROUP ? "您还没有创建普通群" : "您还没有店铺群"));
                    return;
                }
                target = groups.get(0).id;
                if (running(me.id, type, target) >= GROUP_SLOTS) {
                    call.ok(Backend.error(Backend.BAD_REQUEST, "该群的广告位已满"));
                    return;
                }
            } else if (type != CIRCLE) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "领取位置有误"));
                return;
            }
            Claim c = new Claim(String.valueOf(IDS.incrementAndGet()), p.id, me.id, type, target);
            CLAIMS.put(c.id, c);
            c.gold = p.getGold();
            Wallet.award(me.id, "coin", BigDecimal.valueOf(p.getGold()), "1", System.currentTimeMillis());
            call.ok(Backend.ok(claimInfo(c, p)));
        }
    }

    private static void claimInfo(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            Claim c = CLAIMS.get(ImCloud.string(call.json(), "obtain_id"));
            Poster p = c == null ? null : POSTERS.get(c.posterId);
            if (c == null || p == null || !c.userId.equals(me.id) || c.status == CLAIM_DELETED) {
                call.ok(Backend.error(Backend.NOT_FOUND, "广告不存在"));
                return;
            }
            JsonArray result = new JsonArray();
            result.add(claimInfo(c, p));
            call.ok(Backend.ok(result));
        }
    }

    /** adsense/person: a row per personal slot (2 with its poster, 1 empty), then 0 (buy) while slots < 3. */
    private static void personSlots(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            JsonArray result = new JsonArray();
            for (Claim c : claims(me.id, PERSON, null)) {
                result.add(claimRow(c, 2));
            }
            int slots = slots(me.id);
            for (int i = result.size(); i < slots; i++) {
                JsonObject empty = new JsonObject();
                empty.addProperty("customStatus", 1);
                result.add(empty);
            }
            if (slots < MAX_PERSON_SLOTS) {
                JsonObject buy = new JsonObject();
                buy.addProperty("customStatus", 0);
                result.add(buy);
            }
            call.ok(Backend.ok(result));
        }
    }

    /** adsense/friends_circle?page&pageSize, adsense/group, adsense/shop_group -> {data:[...]}. */
    private static void claimRows(Call call, int type) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            List<Claim> list = claims(me.id, type, null);
            JsonArray data = new JsonArray();
            for (Claim c : page(list, query(call, "page", 1), query(call, "pageSize", 20))) {
                data.add(claimRow(c, 2));
            }
            call.ok(Backend.ok(data(data, list.size())));
        }
    }

    /** adsense/history?page&pageSize -> {data:[...]}: claims taken down or ended, not deleted. */
    private static void history(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            List<Claim> list = new ArrayList<>();
            for (Claim c : CLAIMS.values()) {
                if (c.userId.equals(me.id) && status(c) == CLAIM_OFF) {
                    list.add(0, c);
                }
            }
            JsonArray data = new JsonArray();
            for (Claim c : page(list, query(call, "page", 1), query(call, "pageSize", 20))) {
                Poster p = POSTERS.get(c.posterId);
                JsonObject o = claimRow(c, 2);
                o.addProperty("residueDegree", p == null ? 0 : p.totalClicks - p.clicks);
                data.add(o);
            }
            call.ok(Backend.ok(data(data, list.size())));
        }
    }

    /** adsense/sold_out {obtain_id, status 4 take down a running claim | 5 delete a record}. */
    private static void soldOut(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        int to = intOf(b, "status", 0);
        synchronized (LOCK) {
            Claim c = CLAIMS.get(ImCloud.string(b, "obtain_id"));
            if (c == null || !c.userId.equals(me.id) || c.status == CLAIM_DELETED) {
                call.ok(Backend.error(Backend.NOT_FOUND, "广告不存在"));
                return;
            }
            if (to == CLAIM_OFF && status(c) == CLAIM_ON || to == CLAIM_DELETED && status(c) == CLAIM_OFF) {
                c.status = to;
                call.ok(Backend.ok(null));
            } else {
                call.ok(Backend.error(Backend.BAD_REQUEST, to == CLAIM_OFF ? "该广告已下架" : "投放中的广告不能删除"));
            }
        }
    }

    /** adsense/get_person {user_id}, get_group / get_shop_group {group_id} -> [PosterItemModel]: the posters shown there. */
    private static void shown(Call call, int type, String key) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        String id = ImCloud.string(call.json(), key);
        synchronized (LOCK) {
            JsonArray result = new JsonArray();
            for (Claim c : CLAIMS.values()) {
                Poster p = POSTERS.get(c.posterId);
                if (c.type == type && status(c) == CLAIM_ON && p != null
                        && (type == PERSON ? c.userId : c.targetId).equals(id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("adId", p.id);
                    o.addProperty("obtainId", c.id);
                    o.addProperty("nodeOneId", c.userId);
                    o.addProperty("nodeTwoId", c.userId);
                    o.addProperty("num", 0);
                    o.addProperty("type", p.type);
                    o.addProperty("platformType", 1);
                    o.addProperty("themeImg", p.themeImg);
                    o.addProperty("themeTitle", p.themeTitle);
                    o.addProperty("viceTitle", p.viceTitle);
                    o.addProperty("url", p.url);
                    result.add(o);
                }
            }
            call.ok(Backend.ok(result));
        }
    }

    /** adsense/click {ad_id, obtain_user_id (the claim), node_one_id, node_two_id, share_num}: a user's click. */
    private static void click(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        synchronized (LOCK) {
            Claim c = CLAIMS.get(ImCloud.string(b, "obtain_user_id"));
            Poster p = POSTERS.get(ImCloud.string(b, "ad_id"));
            if (c == null || p == null || !c.posterId.equals(p.id) || status(c) != CLAIM_ON) {
                call.ok(Backend.error(Backend.NOT_FOUND, "广告已下线"));
                return;
            }
            if (c.userId.equals(me.id) || p.ownerId.equals(me.id)) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "自己点击不计收益"));
                return;
            }
            long day = Wallet.dayStart(System.currentTimeMillis());
            if (CLICKS_A_DAY.getOrDefault(me.id + "/" + day, 0) >= MAX_CLICKS_A_DAY) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "今日有效点击已达" + MAX_CLICKS_A_DAY + "次"));
                return;
            }
            if (!CLICKED.add(p.id + "/" + me.id + "/" + day)) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "今天已点击过该广告"));
                return;
            }
            CLICKS_A_DAY.merge(me.id + "/" + day, 1, Integer::sum);
            p.clicks++;
            c.clicks++;
            c.gold += p.clickGold();
            Wallet.award(c.userId, "coin", BigDecimal.valueOf(p.clickGold()), "1", System.currentTimeMillis());
            if (p.clicks >= p.totalClicks) {
                p.status = ENDED;
            }
            call.ok(Backend.ok(null));
        }
    }

    private static void postToCircle(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        synchronized (LOCK) {
            Claim c = CLAIMS.get(ImCloud.string(b, "sense_obtain_id"));
            if (c == null || !c.userId.equals(me.id) || c.type != CIRCLE || status(c) != CLAIM_ON) {
                call.ok(Backend.error(Backend.NOT_FOUND, "广告不存在"));
                return;
            }
        }
        String content = ImCloud.string(b, "content");
        Feeds.publish(me.id, Feeds.TYPE_POSTER, content == null ? "" : content, new ArrayList<>());
        call.ok(Backend.ok(null));
    }

    // ---- personal slots ----

    private static void slotCount(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject r = new JsonObject();
        synchronized (LOCK) {
            r.addProperty("verif_purchase", slots(me.id));
        }
        call.ok(Backend.ok(r));
    }

    private static void buyTypes(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        JsonArray list = new JsonArray();
        JsonObject o = new JsonObject();
        o.addProperty("id", Integer.parseInt(SLOT_TYPE_ID));
        o.addProperty("type", 1);
        o.addProperty("money", SLOT_PRICE);
        o.addProperty("describe", "个人广告位（永久）");
        list.add(o);
        call.ok(Backend.ok(list));
    }

    /** adsense/buy_location {buy_type_id, points} -> {id}: an unpaid order for one more personal slot. */
    private static void buySlot(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        if (!SLOT_TYPE_ID.equals(ImCloud.string(call.json(), "buy_type_id"))) {
            call.ok(Backend.error(Backend.BAD_REQUEST, "广告位类型有误"));
            return;
        }
        synchronized (LOCK) {
            if (slots(me.id) >= MAX_PERSON_SLOTS) {
                call.ok(Backend.error(Backend.BAD_REQUEST, "个人广告位最多" + MAX_PERSON_SLOTS + "个"));
                return;
            }
            SlotOrder o = new SlotOrder(String.valueOf(IDS.incrementAndGet()), me.id);
            SLOT_ORDERS.put(o.id, o);
            JsonObject r = new JsonObject();
            r.addProperty("id", o.id);
            call.ok(Backend.ok(r));
        }
    }

    /** customer/ad/personagepay {total_money, pay_type, ad_id (the order), points, original_amount, paypassword}. */
    private static void paySlot(Call call) throws Exception {
        Backend.User me = WalletHandlers.me(call);
        if (me == null) {
            return;
        }
        JsonObject b = call.json();
        SlotOrder o;
        synchronized (LOCK) {
            o = SLOT_ORDERS.get(ImCloud.string(b, "ad_id"));
            if (o == null || !o.userId.equals(me.id)) {
                call.ok(Wallet.fail(Backend.NOT_FOUND, "订单不存在"));
                return;
            }
            if (o.paid) {
                call.ok(Wallet.fail(Wallet.REFUSED, "订单已支付"));
                return;
            }
            BigDecimal asked = Wallet.amount(b, "total_money");
            if (asked == null || asked.compareTo(o.money) != 0) {
                call.ok(Wallet.fail(Wallet.REFUSED, "支付金额有误"));
                return;
            }
            if (slots(me.id) >= MAX_PERSON_SLOTS) {
                call.ok(Wallet.fail(Wallet.REFUSED, "个人广告位最多" + MAX_PERSON_SLOTS + "个"));
                return;
            }
        }
        String payType = ImCloud.string(b, "pay_type");
        if ("1".equals(payType)) {
            Wallet.Result r = Wallet.pay(me.id, o.money, ImCloud.string(b, "paypassword"), "购买个人广告位");
            if (!r.ok()) {
                call.ok(Wallet.fail(r));
                return;
            }
            slotPaid(o, o.money);
            call.ok(Wallet.okData(new JsonObject()));
        } else if ("3".equals(payType)) {
            Wallet.WxOrder w = Wallet.wxOrder(me.id, o.money, "购买个人广告位", x -> slotPaid(o, x.amount));
            call.ok(Wallet.okData(w.appPayParams()));
        } else {
            call.ok(Wallet.fail(Wallet.REFUSED, "不支持的支付方式"));
        }
    }

    private static void slotPaid(SlotOrder o, BigDecimal money) {
        synchronized (LOCK) {
            if (o.paid || slots(o.userId) >= MAX_PERSON_SLOTS) {
                Wallet.credit(o.userId, money, "广告位退款", "refund");
                return;
            }
            o.paid = true;
            BOUGHT.merge(o.userId, 1, Integer::sum);
        }
    }

    private static void slotPayStatus(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        synchronized (LOCK) {
            SlotOrder o = SLOT_ORDERS.get(ImCloud.string(call.json(), "id"));
            if (o == null || !o.userId.equals(me.id)) {
                call.ok(Backend.error(Backend.NOT_FOUND, "订单不存在"));
                return;
            }
            JsonObject r = new JsonObject();
            r.addProperty("pay_status", o.paid ? 2 : 1);
            call.ok(Backend.ok(r));
        }
    }

    // ---- what other screens of the area ask ----

    private static void verifyUserGroup(Call call) throws Exception {
        Backend.User me = Backend.requireUser(call);
        if (me == null) {
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("is_group", GroupHandlers.ownedBy(me.id, GroupHandlers.TYPE_NORMAL).isEmpty() ? 0 : 1);
        r.addProperty("is_shop_group", GroupHandlers.ownedBy(me.id, GroupHandlers.TYPE_SHOP).isEmpty() ? 0 : 1);
        call.ok(Backend.ok(r));
    }

    // ---- operator ----

    private static void operatorPoster(Call call) throws Exception {
        synchronized (LOCK) {
            Poster p = POSTERS.get(call.query.get("id"));
            if (p == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such poster"));
                return;
            }
            JsonObject o = info(p);
            o.addProperty("ownerId", p.ownerId);
            o.addProperty("payStatus", p.payStatus);
            o.addProperty("points", p.points);
            JsonArray claims = new JsonArray();
            for (Claim c : CLAIMS.values()) {
                if (c.posterId.equals(p.id)) {
                    claims.add(operatorClaim(c));
                }
            }
            o.add("claims", claims);
            call.ok(Backend.ok(o));
        }
    }

    private static void operatorSlots(Call call) throws Exception {
        String user = call.query.get("user_id");
        synchronized (LOCK) {
            JsonObject o = new JsonObject();
            o.addProperty("slots", slots(user));
            JsonArray claims = new JsonArray();
            JsonArray posters = new JsonArray();
            for (Claim c : CLAIMS.values()) {
                if (c.userId.equals(user)) {
                    claims.add(operatorClaim(c));
                }
            }
            for (Poster p : POSTERS.values()) {
                if (p.ownerId.equals(user)) {
                    JsonObject i = info(p);
                    i.addProperty("payStatus", p.payStatus);
                    posters.add(i);
                }
            }
            o.add("claims", claims);
            o.add("posters", posters);
            call.ok(Backend.ok(o));
        }
    }

    private static JsonObject operatorClaim(Claim c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("posterId", c.posterId);
        o.addProperty("userId", c.userId);
        o.addProperty("type", c.type);
        o.addProperty("targetId", c.targetId);
        o.addProperty("status", status(c));
        o.addProperty("clicks", c.clicks);
        o.addProperty("gold", c.gold);
        return o;
    }

    // ---- shapes and helpers (under LOCK) ----

    /** UnionPostersResponse.Result / MyCreatePoster.Data. */
    private static JsonObject row(Poster p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("themeTitle", p.themeTitle);
        o.addProperty("themeImg", p.themeImg);
        o.addProperty("category", category(p.categoryId));
        o.addProperty("clicks", p.clicks);
        o.addProperty("totalClicks", p.totalClicks);
        o.addProperty("getGold", String.valueOf(p.getGold()));
        o.addProperty("clickGold", String.valueOf(p.clickGold()));
        return o;
    }

    /** PosterInfo. */
    private static JsonObject info(Poster p) {
        JsonObject o = row(p);
        o.addProperty("type", p.type);
        o.addProperty("status", p.status);
        o.addProperty("categoryId", p.categoryId);
        o.addProperty("viceTitle", p.viceTitle);
        o.addProperty("font", p.font);
        o.addProperty("url", p.url);
        JsonArray images = new JsonArray();
        for (String i : p.adImg) {
            images.add(i);
        }
        o.add("senseImg", images);
        o.addProperty("bid", p.bid);
        o.addProperty("money", p.money);
        o.addProperty("createTime", p.createTime);
        o.addProperty("startTime", p.startTime);
        return o;
    }

    private static JsonObject claimInfo(Claim c, Poster p) {
        JsonObject o = info(p);
        o.addProperty("senseObtainId", c.id);
        o.addProperty("obtainType", String.valueOf(c.type));
        o.addProperty("obtainTime", c.time);
        o.addProperty("clickEarnings", c.clicks);
        o.addProperty("goldEarnings", String.valueOf(c.gold));
        return o;
    }

    /** PosterPersonInfo. */
    private static JsonObject claimRow(Claim c, int customStatus) {
        Poster p = POSTERS.get(c.posterId);
        JsonObject o = p == null ? new JsonObject() : row(p);
        o.remove("id");
        o.addProperty("obtainId", c.id);
        o.addProperty("goldEarnings", String.valueOf(c.gold));
        o.addProperty("customStatus", customStatus);
        return o;
    }

    /** A claim's status: a running claim of a poster that ended (or is gone) counts as ended. */
    private static int status(Claim c) {
        Poster p = POSTERS.get(c.posterId);
        return c.status == CLAIM_ON && (p == null || p.status != RUNNING) ? CLAIM_OFF : c.status;
    }

    private static List<Claim> claims(String userId, int type, String target) {
        List<Claim> list = new ArrayList<>();
        for (Claim c : CLAIMS.values()) {
            if (c.userId.equals(userId) && c.type == type && status(c) == CLAIM_ON
                    && (target == null || target.equals(c.targetId))) {
                list.add(c);
            }
        }
        return list;
    }

    private static int running(String userId, int type, String target) {
        return claims(userId, type, target).size();
    }

    private static int slots(String userId) {
        return FREE_PERSON_SLOTS + BOUGHT.getOrDefault(userId, 0);
    }

    private static JsonObject data(JsonArray data, int total) {
        JsonObject r = new JsonObject();
        r.add("data", data);
        r.addProperty("total", total);
        return r;
    }

    static String category(int id) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(String.valueOf(id))) {
                return c[1];
            }
        }
        return null;
    }

    private static List<String> images(JsonObject b) {
        List<String> list = new ArrayList<>();
        JsonElement e = b.get("adImg");
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray()) {
                list.add(i.getAsString().trim());
            }
        }
        return list;
    }

    private static boolean isUrl(String s) {
        return s.startsWith("http://") || s.startsWith("https://");
    }

    private static String text(JsonObject b, String key) {
        String s = ImCloud.string(b, key);
        return s == null ? "" : s.trim();
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        size = size <= 0 ? 20 : size;
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int query(Call call, String key, int fallback) {
        try {
            return Integer.parseInt(call.query.get(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int intOf(JsonObject b, String key, int fallback) {
        String s = ImCloud.string(b, key);
        try {
            return s == null || s.trim().isEmpty() ? fallback : new BigDecimal(s.trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return fallback;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
