/*
 * Stand-in for the app's backend servers (not part of the app): red packets (HttpMethods' RedPck interface on the
 * shop server) and the agent calls (SealAction's agent/* on the IM server). State in memory.
 *
 * A packet is paid when it is made: from the change balance (pay_type 1) or MYC (4), after the app checked the pay
 * password (customer/cash/checkpaypassword; the square's order carries the password itself), or by WeChat (3),
 * when WeChat's payment notice arrives. Its money is split at once: equal shares (a private packet, a normal group
 * packet) or random shares of at least 0.01 (a luck packet, a square packet). Each user grabs a packet once; a
 * private packet only its receiver, a group packet only a member. What is left when the packet expires (24 hours,
 * a setting of the stand-in) goes back to the sender, who gets a bill notice ("second:billNotify", type 5, or 6
 * for a square packet, billId = the packet's id) from the system assistant. The packet itself travels as a
 * message (RedPackectMessage) the app sends through the IM cloud.
 * The square: each user may grab 3 square packets a day (code 2000004 past that); the newest packet that the user
 * has not grabbed comes first. Its calls carry sign = MD5(time + "YOUR_SIGN_SALT") with time in epoch seconds.
 * In the answers, pay_type is the packet's unit as the app shows it: 1 MYC, 0 yuan.
 * Agents: the user's agent regions (granted by the operator, as online purchase is closed in the app; the user's
 * purchase records list them as offline purchases), their income in gold coins (Wallet's "代理收益" lines), each
 * income with the kind of goods it came from, by month and by kind, the remaining quota and fee of a region, recent
 * purchases.
 *
 * Operator calls (http://im.chatserver.example/__operator/..., stand-in only):
 *   POST redpacket/settings {"expiry_seconds"} -> {"code":200,"result":{"expiry_seconds"}}: packets made from now
 *        on expire after that time (default 86400)
 *   GET  redpacket?id=<id> -> {"code":200,"result":{"sender_id","status":1 active|2 all grabbed|3 expired,"total",
 *        "balance","refunded","grabs":[{"user_id","money"}]}}
 *   POST agent/grant {"user_id","level":1..4,"area_id","area_name","person"?,"agent_status"?:1 bought|2 deposit,
 *        "address"?,"id_number"?} -> {"code":200,"result":{"id"}}
 *   POST agent/income {"agent_id","gold","at"?:<ms>,"type"?:the kind of goods, default "其他"} -> {"code":200}: the
 *        region earns its agent gold coins
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class RedPacketHandlers {

    public static final int PRIVATE = 1;
    public static final int LUCK = 2;
    public static final int NORMAL = 3;
    /** receivemarketindex / receivemarket: today's square grabs are used up. */
    public static final int QUOTA_USED = 2000004;
    public static final int SQUARE_DAILY = 3;
    static final BigDecimal MAX_TOTAL = new BigDecimal("20000");
    static final BigDecimal MAX_SQUARE_TOTAL = new BigDecimal("100000");
    static final BigDecimal CENT = new BigDecimal("0.01");
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static volatile long expiryMs = DAY_MS;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong IDS = new AtomicLong(50000);
    private static final Map<String, Packet> PACKETS = new ConcurrentHashMap<>();
    /** WeChat order (pay_log_id) -> packet id. */
    private static final Map<String, String> WX_PACKETS = new ConcurrentHashMap<>();
    /** user id -> times (ms) of the user's square grabs. */
    private static final Map<String, List<Long>> SQUARE_GRABS = new ConcurrentHashMap<>();
    private static final List<Agency> AGENCIES = Collections.synchronizedList(new ArrayList<>());

    private RedPacketHandlers() {
    }

    static final class Grab {
        final String userId;
        final BigDecimal money;
        final long at;

        Grab(String userId, BigDecimal money, long at) {
            this.userId = userId;
            this.money = money;
            this.at = at;
        }
    }

    static final class Packet {
        final String id = String.valueOf(IDS.incrementAndGet());
        final String senderId;
        final int type;
        final boolean square;
        final String toUserId;
        final String groupId;
        final String payType;
        final String remark;
        final BigDecimal total;
        final int count;
        final List<BigDecimal> shares;
        final List<Grab> grabs = new ArrayList<>();
        final long createdAt = System.currentTimeMillis();
        final long expiresAt = createdAt + expiryMs;
        /** 0 unpaid (WeChat), 1 active, 2 all grabbed, 3 expired. */
        int status;
        BigDecimal refunded = BigDecimal.ZERO;
        long refundedAt;

        Packet(String senderId, int type, boolean square, String toUserId, String groupId, String payType,
               String remark, BigDecimal total, int count) {
            this.senderId = senderId;
            this.type = type;
            this.square = square;
            this.toUserId = toUserId;
            this.groupId = groupId == null ? "" : groupId;
            this.payType = payType;
            this.remark = remark == null || remark.isEmpty() ? "恭喜发财，大吉大利" : remark;
            this.total = total.setScale(2, RoundingMode.UNNECESSARY);
            this.count = count;
            this.shares = type == LUCK ? luckShares(this.total, count) : equalShares(this.total, count);
        }

        synchronized BigDecimal balance() {
            BigDecimal b = total;
            for (Grab g : grabs) {
                b = b.subtract(g.money);
            }
            return b;
        }

        synchronized Grab grabOf(String userId) {
            for (Grab g : grabs) {
                if (g.userId.equals(userId)) {
                    return g;
                }
            }
            return null;
        }

        boolean myc() {
            return "4".equals(payType);
        }
    }

    static final class Agency {
        final String id = String.valueOf(IDS.incrementAndGet());
        final String userId;
        final int level;
        final String areaId;
        final String areaName;
        final int person;
        final int status;
        final String address;
        final String idNumber;
        final long since = System.currentTimeMillis();
        final List<Income> incomes = new ArrayList<>();

        Agency(String userId, int level, String areaId, String areaName, int person, int status, String address,
               String idNumber) {
            this.userId = userId;
            this.level = level;
            this.areaId = areaId;
            this.areaName = areaName;
            this.person = person;
            this.status = status;
            this.address = address == null ? "" : address;
            this.idNumber = idNumber == null ? "" : idNumber;
        }

        synchronized long gold(long from, long to) {
            long sum = 0;
            for (Income i : incomes(from, to)) {
                sum += i.gold;
            }
            return sum;
        }

        /** The incomes from .. to (ms), the newest first. */
        synchronized List<Income> incomes(long from, long to) {
            List<Income> list = new ArrayList<>();
            for (Income i : incomes) {
                if (i.at >= from && i.at < to) {
                    list.add(0, i);
                }
            }
            return list;
        }
    }

    /** Gold coins a region earned, when (ms), and the kind of goods they came from. */
    static final class Income {
        final long gold;
        final long at;
        final String type;

        Income(long gold, long at, String type) {
            this.gold = gold;
            this.at = at;
            this.type = type;
        }
    }

    static void register(Router router) {
        String[] s = WalletHandlers.SHOP_HOSTS;
        router.on(s, "im/redpacket/addperson", RedPacketHandlers::addPerson);
        router.on(s, "im/redpacket/addgroup", RedPacketHandlers::addGroup);
        router.on(s, "im/redpacket/addmarket", RedPacketHandlers::addMarket);
        router.on(s, "im/redpacket/checkpay", RedPacketHandlers::checkPay);
        router.on(s, "v1/redpacket/checkpay", RedPacketHandlers::checkPay);
        router.on(s, "im/redpacket/receiveperson", RedPacketHandlers::receivePerson);
        router.on(s, "im/redpacket/receivegroup", RedPacketHandlers::receiveGroup);
        router.on(s, "im/redpacket/receivemarketindex", RedPacketHandlers::marketIndex);
        router.on(s, "im/redpacket/receivemarket", RedPacketHandlers::receiveMarket);
        router.on(s, "im/redpacket/receivelist", RedPacketHandlers::detail);
        router.on(s, "im/redpacket/getredpacketinfolist", c -> records(c, true));
        router.on(s, "im/redpacket/getreceiveredpacketinfolist", c -> records(c, false));
        router.on(s, "im/redpacket/redpacketexpiredbackinfo", RedPacketHandlers::refundInfo);
        router.on(s, "im/redpacket/marketsquare", RedPacketHandlers::marketSquare);

        String[] im = Backend.IM_HOSTS;
        router.on(im, "agent/get_buylist", RedPacketHandlers::buyList);
        router.on(im, "agent/get_remain", RedPacketHandlers::remain);
        router.on(im, "agent/my_agent", RedPacketHandlers::myAgent);
        router.on(im, "agent/my_agent_total_income", RedPacketHandlers::totalIncome);
        router.on(im, "agent/get_agent_incomes", RedPacketHandlers::monthIncomes);
        router.on(im, "agent/get_agent_detail", RedPacketHandlers::agentDetail);
        router.on(im, "agent/get_agent_profit", RedPacketHandlers::agentProfit);
        router.on(im, "agent/get_agent_type_incomes", RedPacketHandlers::typeIncomes);
        router.on(im, "agent/my_order", RedPacketHandlers::myOrders);
        router.on(im, "__operator/redpacket/settings", RedPacketHandlers::operatorSettings);
        router.on(im, "__operator/redpacket", RedPacketHandlers::operatorPacket);
        router.on(im, "__operator/agent/grant", RedPacketHandlers::operatorGrant);
        router.on(im, "__operator/agent/income", RedPacketHandlers::operatorIncome);

        ScheduledExecutorService sweeper = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "red-packet-expiry");
            t.setDaemon(true);
            return t;
        });
        sweeper.scheduleWithFixedDelay(RedPacketHandlers::expireDue, 500, 500, TimeUnit.MILLISECONDS);
    }

    // ---- splitting ----

    static List<BigDecimal> equalShares(BigDecimal total, int count) {
        List<BigDecimal> shares = new ArrayList<>();
        BigDecimal one = total.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN);
        for (int i = 0; i < count; i++) {
            shares.add(i == count - 1 ? total.subtract(one.multiply(BigDecimal.valueOf(count - 1))) : one);
        }
        return shares;
    }

    /** Random shares of at least 0.01 each: every share draws up to twice the mean of what is left. */
    static List<BigDecimal> luckShares(BigDecimal total, int count) {
        List<BigDecimal> shares = new ArrayList<>();
        long left = total.movePointRight(2).longValueExact();
        for (int n = count; n > 1; n--) {
            long max = Math.max(1, left / n * 2);
            long cents = Math.min(1 + (long) (RANDOM.nextDouble() * max), left - (n - 1));
            shares.add(BigDecimal.valueOf(cents, 2));
            left -= cents;
        }
        shares.add(BigDecimal.valueOf(left, 2));
        Collections.shuffle(shares, RANDOM);
        return shares;
    }

    // ---- making packets ----

    /** POST im/redpacket/addperson {to_im_id, total_money, pay_type, remark} -> PrivateRedPackResponse. */
    private static void addPerson(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        String to = ImCloud.string(body, "to_im_id");
        BigDecimal total = Wallet.amount(body, "total_money");
        String refused = Backend.user(to) == null ? "收红包的用户不存在" : to.equals(u.id) ? "不能给自己发红包"
                : checkTotal(total, 1, MAX_TOTAL);
        if (refused != null) {
            call.ok(Wallet.fail(Wallet.REFUSED, refused));
            return;
        }
        make(call, u, new Packet(u.id, PRIVATE, false, to, null, ImCloud.string(body, "pay_type"),
                ImCloud.string(body, "remark"), total, 1), null);
    }

    /**
     * POST im/redpacket/addgroup {group_id, packet_type 2 luck|3 normal, pay_type, remark, total_num, total_money,
     * money (the total of a luck packet, each share of a normal one)} -> CreateGroupRedPckResponse.
     */
    private static void addGroup(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        String groupId = ImCloud.string(body, "group_id");
        String type = ImCloud.string(body, "packet_type");
        int count = count(body);
        BigDecimal money = Wallet.amount(body, "money");
        BigDecimal total = money == null || count < 1 ? null
                : "3".equals(type) ? money.multiply(BigDecimal.valueOf(count)) : money;
        BigDecimal shown = Wallet.amount(body, "total_money");
        String refused = !Groups.isMember(groupId, u.id) ? "您不在该群中"
                : !"2".equals(type) && !"3".equals(type) ? "红包类型有误"
                : count < 1 || count > 500 ? "红包个数为1到500个"
                : checkTotal(total, count, MAX_TOTAL);
        if (refused == null && shown != null && shown.compareTo(total) != 0) {
            refused = "金额有误，请重新填写";
        }
        if (refused == null && "2".equals(type) && total.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN)
                .compareTo(new BigDecimal("200")) >= 0) {
            refused = "单个红包不能超过200元";
        }
        if (refused != null) {
            call.ok(Wallet.fail(Wallet.REFUSED, refused));
            return;
        }
        make(call, u, new Packet(u.id, "3".equals(type) ? NORMAL : LUCK, false, null, groupId,
                ImCloud.string(body, "pay_type"), ImCloud.string(body, "remark"), total, count), null);
    }

    /**
     * POST im/redpacket/addmarket {group_id, packet_type, pay_type, total_money, total_num, remark, paypassword}
     * -> PrivateRedPackResponse: a square packet, split by luck; pay 1 and 4 carry the pay password.
     */
    private static void addMarket(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        int count = count(body);
        BigDecimal total = Wallet.amount(body, "total_money");
        String refused = count < 1 || count > 50000 ? "红包个数为1到50000个" : checkTotal(total, count, MAX_SQUARE_TOTAL);
        if (refused == null && total.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN)
                .compareTo(new BigDecimal("0.03")) < 0) {
            refused = "单个红包不可低于0.03";
        }
        if (refused != null) {
            call.ok(Wallet.fail(Wallet.REFUSED, refused));
            return;
        }
        make(call, u, new Packet(u.id, LUCK, true, null, ImCloud.string(body, "group_id"),
                ImCloud.string(body, "pay_type"), ImCloud.string(body, "remark"), total, count),
                ImCloud.string(body, "paypassword"));
    }

    private static int count(JsonObject body) {
        try {
            return Integer.parseInt(ImCloud.string(body, "total_num").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String checkTotal(BigDecimal total, int count, BigDecimal max) {
        Wallet.Result bad = Wallet.checkAmount(total);
        if (bad != null) {
            return bad.message;
        }
        if (total.compareTo(max) > 0) {
            return "红包金额不能超过" + max.toPlainString() + "元";
        }
        if (total.compareTo(CENT.multiply(BigDecimal.valueOf(count))) < 0) {
            return "单个红包不可低于0.01元";
        }
        return null;
    }

    /** Pays the packet (payPassword: the square's, else the pay-password check before) and answers its data. */
    private static void make(Call call, Backend.User u, Packet p, String payPassword) throws Exception {
        String purpose = p.square ? "发广场红包" : "发红包";
        JsonObject data = new JsonObject();
        if ("1".equals(p.payType) || "4".equals(p.payType)) {
            Wallet.Result r;
            if (payPassword != null && !p.myc()) {
                r = Wallet.pay(u.id, p.total, payPassword, purpose);
            } else if (payPassword != null && !Wallet.checkPayPassword(u.id, payPassword)) {
                r = Wallet.refuse("支付密码错误");
            } else {
                if (payPassword != null) {
                    Wallet.notePayPasswordChecked(u.id);
                }
                r = Wallet.payChecked(u.id, p.total, p.myc(), purpose);
            }
            if (!r.ok()) {
                call.ok(Wallet.fail(r));
                return;
            }
            p.status = 1;
            PACKETS.put(p.id, p);
            data.addProperty("red_packet_id", p.id);
        } else if ("3".equals(p.payType)) {
            Wallet.WxOrder o = Wallet.wxOrder(u.id, p.total, purpose, order -> {
                synchronized (p) {
                    if (p.status == 0) {
                        p.status = 1;
                    }
                }
            });
            PACKETS.put(p.id, p);
            WX_PACKETS.put(o.outTradeNo, p.id);
            data = o.appPayParams();
            data.addProperty("pay_log_id", o.outTradeNo);
        } else {
            call.ok(Wallet.fail(Wallet.REFUSED, "暂不支持该支付方式"));
            return;
        }
        call.ok(Wallet.okData(data));
    }

    /** POST im/redpacket/checkpay {pay_log_id} -> CheckRedPckPayResponse: the packet once WeChat paid it. */
    private static void checkPay(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        Packet p = packet(WX_PACKETS.get(String.valueOf(ImCloud.string(call.json(), "pay_log_id"))));
        if (p == null || !p.senderId.equals(u.id)) {
            call.ok(Wallet.fail(Wallet.NOT_FOUND, "订单不存在"));
            return;
        }
        synchronized (p) {
            if (p.status == 0) {
                call.ok(Wallet.fail(Wallet.REFUSED, "订单未支付"));
                return;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("red_packet_id", p.id);
        JsonObject o = Wallet.okData(data);
        o.addProperty("message", "支付成功");
        call.ok(o);
    }

    // ---- grabbing ----

    private static Packet packet(String id) {
        expireDue();
        Packet p = id == null ? null : PACKETS.get(id);
        return p == null || p.status == 0 ? null : p;
    }

    /** Takes the user's share, or says why not. */
    private static String grab(Packet p, Backend.User u) {
        synchronized (p) {
            if (p.grabOf(u.id) != null) {
                return "您已领取过该红包";
            }
            if (p.status == 3) {
                return "该红包已过期";
            }
            if (p.status == 2 || p.grabs.size() >= p.count) {
                return "手慢了，红包派完了";
            }
            BigDecimal money = p.shares.get(p.grabs.size());
            p.grabs.add(new Grab(u.id, money, System.currentTimeMillis()));
            if (p.grabs.size() == p.count) {
                p.status = 2;
            }
            if (p.myc()) {
                Wallet.award(u.id, "myc", money, "领取红包", System.currentTimeMillis());
            } else {
                Wallet.credit(u.id, money, "领取红包", "redpacket");
            }
            return null;
        }
    }

    private static void answerGrab(Call call, String refused) throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("code", refused == null ? Wallet.OK : Wallet.REFUSED);
        o.addProperty("message", refused == null ? "领取成功" : refused);
        call.ok(o);
    }

    /** POST im/redpacket/receiveperson {red_packet_id} -> ReceivePrivateRedPckResponse. */
    private static void receivePerson(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        Packet p = packet(ImCloud.string(call.json(), "red_packet_id"));
        if (p == null || p.type != PRIVATE || !u.id.equals(p.toUserId)) {
            answerGrab(call, p != null && u.id.equals(p.senderId) ? "不能领取自己发的红包" : "红包不存在");
            return;
        }
        answerGrab(call, grab(p, u));
    }

    /** POST im/redpacket/receivegroup {red_packet_id, group_id} -> ReceiveGroupResponse. */
    private static void receiveGroup(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        Packet p = packet(ImCloud.string(body, "red_packet_id"));
        if (p == null || p.square || p.type == PRIVATE || !p.groupId.equals(ImCloud.string(body, "group_id"))) {
            answerGrab(call, "红包不存在");
            return;
        }
        answerGrab(call, Groups.isMember(p.groupId, u.id) ? grab(p, u) : "您不在该群中");
    }

    // ---- the square ----

    private static boolean signed(JsonObject body) {
        String time = ImCloud.string(body, "time");
        String sign = ImCloud.string(body, "sign");
        try {
            if (time == null || sign == null
                    || Math.abs(Long.parseLong(time) - System.currentTimeMillis() / 1000) > 300) {
                return false;
            }
            byte[] d = MessageDigest.getInstance("MD5").digest((time + SIGN_SALT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(sign);
        } catch (Exception e) {
            return false;
        }
    }

    /** The user's square grabs today. */
    private static int grabsToday(String userId) {
        long start = Wallet.dayStart(System.currentTimeMillis());
        List<Long> times = SQUARE_GRABS.getOrDefault(userId, Collections.emptyList());
        synchronized (times) {
            int n = 0;
            for (long t : times) {
                n += t >= start ? 1 : 0;
            }
            return n;
        }
    }

    /** GET im/redpacket/marketsquare -> GetMarketSquareResponse {num: grabs left today, ttl: when one more, group_id}. */
    private static void marketSquare(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("num", Math.max(0, SQUARE_DAILY - grabsToday(u.id)));
        data.addProperty("ttl", (Wallet.dayStart(System.currentTimeMillis()) + DAY_MS) / 1000);
        data.addProperty("group_id", "");
        call.ok(Wallet.okData(data));
    }

    private static void quotaUsed(Call call) throws Exception {
        call.ok(Wallet.fail(QUOTA_USED, "您今日的红包领取机会已用完，明天再来领取吧!"));
    }

    /** POST im/redpacket/receivemarketindex {sign, time} -> ReceiveMarketIndexResponse: the packet to open. */
    private static void marketIndex(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        if (!signed(call.json())) {
            call.ok(Wallet.fail(Wallet.REFUSED, "签名错误"));
            return;
        }
        if (grabsToday(u.id) >= SQUARE_DAILY) {
            quotaUsed(call);
            return;
        }
        expireDue();
        Packet found = null;
        for (Packet p : PACKETS.values()) {
            synchronized (p) {
                if (p.square && p.status == 1 && !p.senderId.equals(u.id) && p.grabOf(u.id) == null
                        && (found == null || p.createdAt > found.createdAt
                        || p.createdAt == found.createdAt && Long.parseLong(p.id) > Long.parseLong(found.id))) {
                    found = p;
                }
            }
        }
        if (found == null) {
            call.ok(Wallet.fail(Wallet.NOT_FOUND, "暂无可领取红包"));
            return;
        }
        Backend.User sender = Backend.user(found.senderId);
        JsonObject data = new JsonObject();
        data.addProperty("red_packet_id", found.id);
        data.addProperty("group_id", found.groupId);
        data.addProperty("remark", found.remark);
        data.addProperty("send_user_name", sender.nickname);
        data.addProperty("send_user_portrait_uri", sender.portraitUri);
        data.addProperty("status", found.status);
        call.ok(Wallet.okData(data));
    }

    /** POST im/redpacket/receivemarket {sign, time, red_packet_id} -> ReceiveGroupResponse. */
    private static void receiveMarket(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        JsonObject body = call.json();
        if (!signed(body)) {
            answerGrab(call, "签名错误");
            return;
        }
        Packet p = packet(ImCloud.string(body, "red_packet_id"));
        if (p == null || !p.square) {
            answerGrab(call, "红包不存在");
            return;
        }
        List<Long> times = SQUARE_GRABS.computeIfAbsent(u.id, k -> new ArrayList<>());
        synchronized (times) {
            if (grabsToday(u.id) >= SQUARE_DAILY) {
                quotaUsed(call);
                return;
            }
            String refused = p.senderId.equals(u.id) ? "不能领取自己发的红包" : grab(p, u);
            if (refused == null) {
                times.add(System.currentTimeMillis());
            }
            answerGrab(call, refused);
        }
    }

    // ---- details and records ----

    /** POST im/redpacket/receivelist {red_packet_id} -> GetRedPckInfoResponse1: the packet and who got what. */
    private static void detail(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        Packet p = packet(ImCloud.string(call.json(), "red_packet_id"));
        if (p == null || p.type == PRIVATE && !u.id.equals(p.senderId) && !u.id.equals(p.toUserId)) {
            call.ok(Wallet.fail(Wallet.NOT_FOUND, "红包不存在"));
            return;
        }
        Backend.User sender = Backend.user(p.senderId);
        JsonObject d = new JsonObject();
        synchronized (p) {
            d.addProperty("send_im_id", p.senderId);
            d.addProperty("send_user_name", sender.nickname);
            d.addProperty("send_user_portrait_uri", sender.portraitUri);
            d.addProperty("remark", p.remark);
            d.addProperty("packet_type", p.type);
            d.addProperty("pay_type", p.myc() ? 1 : 0);
            d.addProperty("status", p.status);
            d.addProperty("total_money", Wallet.yuan(p.total));
            d.addProperty("balance", Wallet.yuan(p.balance()));
            d.addProperty("total_num", p.count);
            d.addProperty("remaining_number", p.status == 3 ? 0 : p.count - p.grabs.size());
            Grab mine = p.grabOf(u.id);
            d.addProperty("receive_money", mine == null ? "0" : Wallet.yuan(mine.money));
            BigDecimal best = null;
            for (Grab g : p.grabs) {
                best = best == null || g.money.compareTo(best) > 0 ? g.money : best;
            }
            JsonArray details = new JsonArray();
            for (Grab g : p.grabs) {
                Backend.User r = Backend.user(g.userId);
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id + "-" + g.userId);
                o.addProperty("receive_im_id", g.userId);
                o.addProperty("nickname", r.nickname);
                o.addProperty("portrait_uri", r.portraitUri);
                o.addProperty("money", Wallet.yuan(g.money));
                o.addProperty("created_at", String.valueOf(g.at / 1000));
                o.addProperty("date", Wallet.dateTime(g.at));
                o.addProperty("is_best", p.status == 2 && p.count > 1 && g.money.compareTo(best) == 0 ? 1 : 0);
                details.add(o);
            }
            d.add("details", details);
        }
        call.ok(Wallet.okData(d));
    }

    /**
     * POST im/redpacket/getredpacketinfolist | getreceiveredpacketinfolist {page} -> the user's sent (received)
     * packets, newest first, 20 a page, with the count and sum of all; total_money is "" when there are none.
     */
    private static void records(Call call, boolean sent) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        int page = 1;
        try {
            page = Math.max(1, call.json().get("page").getAsInt());
        } catch (RuntimeException ignored) {
            // page 1
        }
        expireDue();
        List<JsonObject> rows = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (Packet p : PACKETS.values()) {
            synchronized (p) {
                Grab g = p.grabOf(u.id);
                if (p.status == 0 || (sent ? !p.senderId.equals(u.id) : g == null)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                long at = sent ? p.createdAt : g.at;
                BigDecimal money = sent ? p.total : g.money;
                sum = sum.add(money);
                o.addProperty(sent ? "id" : "red_packet_id", p.id);
                o.addProperty("name", sent ? typeName(p) : Backend.user(p.senderId).nickname);
                o.addProperty(sent ? "total_money" : "money", Wallet.yuan(money));
                o.addProperty("created_at", at / 1000);
                o.addProperty("pay_type", p.myc() ? 1 : 0);
                int i = 0;
                while (i < times.size() && times.get(i) >= at) {
                    i++;
                }
                rows.add(i, o);
                times.add(i, at);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * 20; i < Math.min(rows.size(), page * 20); i++) {
            list.add(rows.get(i));
        }
        JsonObject d = new JsonObject();
        d.addProperty("total_money", rows.isEmpty() ? "" : Wallet.yuan(sum));
        d.addProperty("total_num", rows.size());
        d.add("list", list);
        call.ok(Wallet.okData(d));
    }

    private static String typeName(Packet p) {
        return p.square ? "广场红包" : p.type == LUCK ? "拼手气红包" : p.type == NORMAL ? "普通红包" : "个人红包";
    }

    /** GET im/redpacket/redpacketexpiredbackinfo?redpacket_id= -> RedpacketExpiredBackInfoResponse (the sender's). */
    private static void refundInfo(Call call) throws Exception {
        Backend.User u = WalletHandlers.me(call);
        if (u == null) {
            return;
        }
        Packet p = packet(call.query.get("redpacket_id"));
        if (p == null || !p.senderId.equals(u.id)) {
            call.ok(Wallet.fail(Wallet.NOT_FOUND, "红包不存在"));
            return;
        }
        JsonObject d = new JsonObject();
        synchronized (p) {
            boolean done = p.status == 3;
            d.addProperty("sn", "RP" + p.id);
            d.addProperty("retTotalMoney", Wallet.yuan(p.refunded));
            d.addProperty("retPayType", p.myc() ? "MYC" : "零钱");
            d.addProperty("retStatus", done ? "已退款" : "未退款");
            d.addProperty("retTime", (done ? p.refundedAt : p.createdAt) / 1000);
        }
        call.ok(Wallet.okData(d));
    }

    // ---- expiry ----

    /** Expires every packet past its time: the money left goes back to the sender, who gets a bill notice. */
    static void expireDue() {
        long now = System.currentTimeMillis();
        for (Packet p : PACKETS.values()) {
            BigDecimal left;
            synchronized (p) {
                if (p.status != 1 || p.expiresAt > now) {
                    continue;
                }
                p.status = 3;
                left = p.balance();
                p.refunded = left;
                p.refundedAt = now;
                if (left.signum() > 0) {
                    if (p.myc()) {
                        Wallet.award(p.senderId, "myc", left, "红包退款", now);
                    } else {
                        Wallet.credit(p.senderId, left, "红包退款", "refund");
                    }
                }
            }
            if (left.signum() > 0) {
                JsonObject content = new JsonObject();
                content.addProperty("billId", p.id);
                content.addProperty("type", p.square ? 6 : 5);
                content.addProperty("channel", p.myc() ? "MYC" : "零钱");
                content.addProperty("money", Wallet.yuan(left));
                content.addProperty("reason", "红包超过" + expiryText(p) + "未被领完");
                content.addProperty("createTime", String.valueOf(p.createdAt / 1000));
                content.addProperty("endTime", String.valueOf(now / 1000));
                Im.queue(p.senderId, StartHandlers.ASSISTANT_ID, Im.PRIVATE, StartHandlers.ASSISTANT_ID,
                        ChatHandlers.BILL_NOTICE, content.toString());
            }
        }
    }

    private static String expiryText(Packet p) {
        long s = (p.expiresAt - p.createdAt) / 1000;
        return s % 3600 == 0 ? s / 3600 + "小时" : s + "秒";
    }

    // ---- agents ----

    static final String[] LEVELS = {"省代理", "市代理", "区/县代理", "乡/镇代理"};
    static final String[] FEES = {"500000", "100000", "30000", "5000"};
    static final int[] QUOTAS = {1, 1, 2, 3};

    private static List<Agency> agencies(String userId) {
        List<Agency> mine = new ArrayList<>();
        synchronized (AGENCIES) {
            for (Agency a : AGENCIES) {
                if (userId == null || a.userId.equals(userId)) {
                    mine.add(a);
                }
            }
        }
        return mine;
    }

    /** POST agent/get_buylist -> AgentBuyListResponse: the latest purchases, newest first. */
    private static void buyList(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        List<Agency> all = agencies(null);
        JsonArray list = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && list.size() < 20; i--) {
            Agency a = all.get(i);
            String name = Backend.user(a.userId).nickname;
            JsonObject o = new JsonObject();
            o.addProperty("title", (name.isEmpty() ? "*" : name.charAt(0) + "**") + " 成为" + a.areaName
                    + LEVELS[a.level - 1]);
            o.addProperty("create_time", a.since / 1000);
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    /** POST agent/get_remain {area_id, level} -> AgentRemainResponse {num: places left, fee}. */
    private static void remain(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        JsonObject body = call.json();
        String area = Backend.required(body, "area_id");
        int level = Integer.parseInt(Backend.required(body, "level"));
        if (level < 1 || level > 4) {
            throw new Call.BadRequest("level is 1 to 4");
        }
        int taken = 0;
        for (Agency a : agencies(null)) {
            taken += a.level == level && a.areaId.equals(area) ? 1 : 0;
        }
        JsonObject r = new JsonObject();
        r.addProperty("num", Math.max(0, QUOTAS[level - 1] - taken));
        r.addProperty("fee", FEES[level - 1]);
        call.ok(Backend.ok(r));
    }

    /** POST agent/my_agent -> MyAgentResponse: the user's regions with today's and all their income. */
    private static void myAgent(Call call) throws Exception {
        Backend.User u = Backend.requireUser(call);
        if (u == null) {
            return;
        }
        long today = Wallet.dayStart(System.currentTimeMillis());
        JsonArray list = new JsonArray();
        for (Agency a : agencies(u.id)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("agent_area", a.areaName);
            o.addProperty("person", a.person);
            o.addProperty("agent_status", a.status);
            o.addProperty("level", a.level);
            o.addProperty("agent_gold", String.valueOf(a.gold(today, Long.MAX_VALUE)));
            o.addProperty("gold", String.valueOf(a.gold(0, Long.MAX_VALUE)));
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    /** POST agent/my_agent_total_income -> AgentTotalIncomeBean {gold}: all the user's agent income. */
    private static void totalIncome(Call call) throws Exception {
        Backend.User u = Backend.requireUser(call);
        if (u == null) {
            return;
        }
        long sum = 0;
        for (Agency a : agencies(u.id)) {
            sum += a.gold(0, Long.MAX_VALUE);
        }
        JsonObject r = new JsonObject();
        r.addProperty("gold", String.valueOf(sum));
        call.ok(Backend.ok(r));
    }

    /** POST agent/get_agent_incomes {year, month} -> AgentIncomesBean {sumGold, list[{address, gold}]}. */
    private static void monthIncomes(Call call) throws Exception {
        Backend.User u = Backend.requireUser(call);
        if (u == null) {
            return;
        }
        long[] month = month(call.json());
        long sum = 0;
        JsonArray list = new JsonArray();
        for (Agency a : agencies(u.id)) {
            long gold = a.gold(month[0], month[1]);
            if (gold > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("address", a.areaName);
                o.addProperty("gold", String.valueOf(gold));
                list.add(o);
                sum += gold;
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("sumGold", String.valueOf(sum));
        r.add("list", list);
        call.ok(Backend.ok(r));
    }

    /** The first and the next month's first ms of {year, month} (1..12) in the body; all time when it has none. */
    private static long[] month(JsonObject body) {
        if (!body.has("year") || !body.has("month")) {
            return new long[]{0, Long.MAX_VALUE};
        }
        return month(body.get("year").getAsInt(), body.get("month").getAsInt());
    }

    private static long[] month(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        return new long[]{from, c.getTimeInMillis()};
    }

    /** The signed-in user's region whose id is body[key]; null (answered 404) when it is not the user's. */
    private static Agency ownAgency(Call call, JsonObject body, String key) throws Exception {
        Backend.User u = Backend.requireUser(call);
        if (u == null) {
            return null;
        }
        String id = Backend.required(body, key);
        for (Agency a : agencies(u.id)) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        call.ok(Backend.error(Backend.NOT_FOUND, "no such agent region"));
        return null;
    }

    /** POST agent/get_agent_detail {id} -> SingleAgentBean {gold: all the region's income, level}. */
    private static void agentDetail(Call call) throws Exception {
        Agency a = ownAgency(call, call.json(), "id");
        if (a == null) {
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("gold", String.valueOf(a.gold(0, Long.MAX_VALUE)));
        r.addProperty("level", a.level);
        call.ok(Backend.ok(r));
    }

    /**
     * POST agent/get_agent_profit {id, page, pagesize[, year, month]} -> SingleAgentProfitBean: the region's
     * incomes (of that month, when one is given), the newest first, a page at a time; each with its type, gold,
     * create_time (s), its month as "yyyy-MM" (date), that month's total (month_total) and top on the newest of its
     * month.
     */
    private static void agentProfit(Call call) throws Exception {
        JsonObject body = call.json();
        Agency a = ownAgency(call, body, "id");
        if (a == null) {
            return;
        }
        long[] range = month(body);
        List<Income> all = a.incomes(range[0], range[1]);
        int size = Math.max(1, Integer.parseInt(Backend.required(body, "pagesize")));
        int from = (Math.max(1, Integer.parseInt(Backend.required(body, "page"))) - 1) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            Income income = all.get(i);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(income.at);
            long[] month = month(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
            JsonObject o = new JsonObject();
            o.addProperty("type", income.type);
            o.addProperty("gold", String.valueOf(income.gold));
            o.addProperty("date", String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1));
            o.addProperty("month_total", String.valueOf(a.gold(month[0], month[1])));
            o.addProperty("create_time", income.at / 1000);
            o.addProperty("top", i == 0 || all.get(i - 1).at >= month[1]);
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    /** POST agent/get_agent_type_incomes {a_id, year, month} -> GoldCoinStatisticsBean {sumGold, list[{type, gold}]}. */
    private static void typeIncomes(Call call) throws Exception {
        JsonObject body = call.json();
        Agency a = ownAgency(call, body, "a_id");
        if (a == null) {
            return;
        }
        long[] range = month(body);
        Map<String, Long> byType = new LinkedHashMap<>();
        long sum = 0;
        for (Income i : a.incomes(range[0], range[1])) {
            byType.merge(i.type, i.gold, Long::sum);
            sum += i.gold;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : byType.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("type", e.getKey());
            o.addProperty("gold", String.valueOf(e.getValue()));
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("sumGold", String.valueOf(sum));
        r.add("list", list);
        call.ok(Backend.ok(r));
    }

    /**
     * POST agent/my_order -> MyAgentRecordResponse: the user's regions as purchase records, the oldest first; all
     * offline (buy_type 2), as the operator grants them, one share each.
     */
    private static void myOrders(Call call) throws Exception {
        Backend.User u = Backend.requireUser(call);
        if (u == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (Agency a : agencies(u.id)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("agent_area", a.areaName);
            o.addProperty("agent_status", a.status);
            o.addProperty("buy_type", 2);
            o.addProperty("level", a.level);
            o.addProperty("num", 1);
            o.addProperty("phone", u.phone);
            o.addProperty("id_number", a.idNumber);
            o.addProperty("address", a.address);
            o.addProperty("create_time", a.since / 1000);
            list.add(o);
        }
        call.ok(Backend.ok(list));
    }

    // ---- operator ----

    private static void operatorSettings(Call call) throws Exception {
        ImCloud.requirePost(call);
        long seconds = call.json().get("expiry_seconds").getAsLong();
        if (seconds < 1) {
            throw new Call.BadRequest("expiry_seconds must be positive");
        }
        expiryMs = seconds * 1000;
        JsonObject r = new JsonObject();
        r.addProperty("expiry_seconds", seconds);
        call.ok(Backend.ok(r));
    }

    private static void operatorPacket(Call call) throws Exception {
        Packet p = packet(call.query.get("id"));
        if (p == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such packet"));
            return;
        }
        JsonObject r = new JsonObject();
        synchronized (p) {
            r.addProperty("sender_id", p.senderId);
            r.addProperty("status", p.status);
            r.addProperty("total", Wallet.yuan(p.total));
            r.addProperty("balance", Wallet.yuan(p.balance()));
            r.addProperty("refunded", Wallet.yuan(p.refunded));
            JsonArray grabs = new JsonArray();
            for (Grab g : p.grabs) {
                JsonObject o = new JsonObject();
                o.addProperty("user_id", g.userId);
                o.addProperty("money", Wallet.yuan(g.money));
                grabs.add(o);
            }
            r.add("grabs", grabs);
        }
        call.ok(Backend.ok(r));
    }

    private static void operatorGrant(Call call) throws Exception {
        ImCloud.requirePost(call);
        JsonObject body = call.json();
        Backend.User u = Backend.user(Backend.required(body, "user_id"));
        int level = Integer.parseInt(Backend.required(body, "level"));
        if (u == null || level < 1 || level > 4) {
            throw new Call.BadRequest("a user and a level 1 to 4 are required");
        }
        Agency a = new Agency(u.id, level, Backend.required(body, "area_id"), Backend.required(body, "area_name"),
                body.has("person") ? body.get("person").getAsInt() : 0,
                body.has("agent_status") ? body.get("agent_status").getAsInt() : 1, ImCloud.string(body, "address"),
                ImCloud.string(body, "id_number"));
        AGENCIES.add(a);
        JsonObject r = new JsonObject();
        r.addProperty("id", a.id);
        call.ok(Backend.ok(r));
    }

    private static void operatorIncome(Call call) throws Exception {
        ImCloud.requirePost(call);
        JsonObject body = call.json();
        String id = Backend.required(body, "agent_id");
        long gold = body.get("gold").getAsLong();
        long at = body.has("at") ? body.get("at").getAsLong() : System.currentTimeMillis();
        Agency found = null;
        for (Agency a : agencies(null)) {
            found = a.id.equals(id) ? a : found;
        }
        if (found == null || gold <= 0) {
            throw new Call.BadRequest("an agent region and a positive gold are required");
        }
        Wallet.Result r = Wallet.award(found.userId, "coin", BigDecimal.valueOf(gold), "2", at);
        if (!r.ok()) {
            call.ok(Backend.error(r.code, r.message));
            return;
        }
        synchronized (found) {
            String type = ImCloud.string(body, "type");
            found.incomes.add(new Income(gold, at, type == null || type.isEmpty() ? "其他" : type));
        }
        call.ok(Backend.ok(null));
    }
}
