/*
 * Stand-in for the app's backend servers (not part of the app): what the chat screens ask besides the IM cloud:
 * whether the signed-in user or a group is barred from chatting after reports (report/examine_user,
 * report/examine_group), and the system assistant's bill notices ("second:billNotify"), which the backend's
 * payment side sends when money moves (billNotice, for the wallet's handlers).
 *
 * A chat ban is the operator's decision on reports (FriendHandlers keeps them): it lasts a number of days, and a
 * banned user is told by the system assistant.
 *
 * Operator calls (http://im.chatserver.example/__operator/..., stand-in only):
 *   POST chat/report_ban {"userId"} | {"groupId"}, "days"?: 7 -> {"code":200,"result":{"until":<ms>}}
 *        bars the user (and tells them: a text from the assistant) or the group from chatting; "days": 0 lifts it
 *   POST chat/bill_notice {"userId","type":1..6,"money","channel","reason"?,"createTime"?,"endTime"?}
 *        -> {"code":200,"result":{"billId"}}: the payment side's notice of a money movement
 *        (1 withdrawal started, 2 withdrawal arrived, 3 withdrawal refused, 4 withdrawal failed,
 *        5 red packet refunded, 6 square red packet refunded; times in seconds, default now)
 */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ChatHandlers {

    /** The object name of the app's bill notice (message.BillSystemNotifationMessage). */
    public static final String BILL_NOTICE = "second:billNotify";
    public static final String REPORT_BAN_TEXT = "由于您的账号被多人举报，系统禁用该账号聊天功能一周";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** User or group id -> the end (ms) of its chat ban. */
    private static final Map<String, Long> USER_BANS = new ConcurrentHashMap<>();
    private static final Map<String, Long> GROUP_BANS = new ConcurrentHashMap<>();
    private static final AtomicLong BILL_IDS = new AtomicLong(1000);

    private ChatHandlers() {
    }

    static void register(Router router) {
        String[] hosts = Backend.IM_HOSTS;
        router.on(hosts, "report/examine_user", ChatHandlers::examineUser);
        router.on(hosts, "report/examine_group", ChatHandlers::examineGroup);
        router.on(hosts, "__operator/chat/report_ban", ChatHandlers::operatorReportBan);
        router.on(hosts, "__operator/chat/bill_notice", ChatHandlers::operatorBillNotice);
    }

    /** Whether the user may not chat now because of reports. */
    public static boolean isUserBanned(String userId) {
        return stillBanned(USER_BANS, userId);
    }

    public static boolean isGroupBanned(String groupId) {
        return stillBanned(GROUP_BANS, groupId);
    }

    private static boolean stillBanned(Map<String, Long> bans, String id) {
        Long until = id == null ? null : bans.get(id);
        if (until == null) {
            return false;
        }
        if (until <= System.currentTimeMillis()) {
            bans.remove(id, until);
            return false;
        }
        return true;
    }

    /**
     * Sends the user the system assistant's notice of a money movement; returns the bill's id. Times are in
     * seconds (as the app reads them); null means now.
     */
    public static String billNotice(String userId, int type, String money, String channel, String reason,
                                    String createTime, String endTime) {
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        String billId = String.valueOf(BILL_IDS.incrementAndGet());
        JsonObject content = new JsonObject();
        content.addProperty("billId", billId);
        content.addProperty("type", type);
        content.addProperty("channel", channel == null ? "" : channel);
        content.addProperty("money", money);
        content.addProperty("reason", reason == null ? "" : reason);
        content.addProperty("createTime", createTime == null ? now : createTime);
        content.addProperty("endTime", endTime == null ? now : endTime);
        Im.queue(userId, StartHandlers.ASSISTANT_ID, Im.PRIVATE, StartHandlers.ASSISTANT_ID, BILL_NOTICE,
                content.toString());
        return billId;
    }

    /** POST report/examine_user {"id"} -> {"code":200,"result":{"banned_status":1|0}}. */
    private static void examineUser(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        String id = Backend.required(call.json(), "id");
        if (Backend.user(id) == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        call.ok(Backend.ok(status(isUserBanned(id))));
    }

    /** POST report/examine_group {"groupId"} -> {"code":200,"result":{"banned_status":1|0}}. */
    private static void examineGroup(Call call) throws Exception {
        if (Backend.requireUser(call) == null) {
            return;
        }
        String id = Backend.required(call.json(), "groupId");
        if (Groups.members(id).isEmpty()) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such group"));
            return;
        }
        call.ok(Backend.ok(status(isGroupBanned(id))));
    }

    private static JsonObject status(boolean banned) {
        JsonObject r = new JsonObject();
        r.addProperty("banned_status", banned ? 1 : 0);
        return r;
    }

    private static void operatorReportBan(Call call) throws Exception {
        ImCloud.requirePost(call);
        JsonObject body = call.json();
        String userId = ImCloud.string(body, "userId");
        String groupId = ImCloud.string(body, "groupId");
        int days = body.has("days") ? body.get("days").getAsInt() : 7;
        if (days < 0) {
            throw new Call.BadRequest("days cannot be negative");
        }
        long until = System.currentTimeMillis() + days * DAY_MS;
        if (userId != null) {
            if (Backend.user(userId) == null) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
                return;
            }
            if (days == 0) {
                USER_BANS.remove(userId);
            } else {
                USER_BANS.put(userId, until);
                JsonObject text = new JsonObject();
                text.addProperty("content", REPORT_BAN_TEXT);
                Im.queue(userId, StartHandlers.ASSISTANT_ID, Im.PRIVATE, StartHandlers.ASSISTANT_ID, "RC:TxtMsg",
                        text.toString());
            }
        } else if (groupId != null) {
            if (Groups.members(groupId).isEmpty()) {
                call.ok(Backend.error(Backend.NOT_FOUND, "no such group"));
                return;
            }
            if (days == 0) {
                GROUP_BANS.remove(groupId);
            } else {
                GROUP_BANS.put(groupId, until);
            }
        } else {
            throw new Call.BadRequest("userId or groupId is required");
        }
        JsonObject r = new JsonObject();
        r.addProperty("until", days == 0 ? 0 : until);
        call.ok(Backend.ok(r));
    }

    private static void operatorBillNotice(Call call) throws Exception {
        ImCloud.requirePost(call);
        JsonObject body = call.json();
        String userId = Backend.required(body, "userId");
        if (Backend.user(userId) == null) {
            call.ok(Backend.error(Backend.NOT_FOUND, "no such user"));
            return;
        }
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        if (type < 1 || type > 6) {
            throw new Call.BadRequest("type is 1 to 6");
        }
        String money = Backend.required(body, "money");
        new BigDecimal(money);
        String billId = billNotice(userId, type, money, ImCloud.string(body, "channel"),
                ImCloud.string(body, "reason"), ImCloud.string(body, "createTime"), ImCloud.string(body, "endTime"));
        JsonObject r = new JsonObject();
        r.addProperty("billId", billId);
        call.ok(Backend.ok(r));
    }
}
