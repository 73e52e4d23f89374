/*
 * Stand-in for the app's backend servers (not part of the app): the IM cloud (http://imcloud.example/) that the
 * IM SDK stand-in (stubs/rong, io.rong.imlib.CloudClient) talks to: /connect, /send, /poll,
 * /upload and /files/<name>. Business errors are HTTP 200 with {"code":<non-200>,"message":...}.
 * /connect also answers "connection", the id of that connection: a user is connected on one device at a time,
 * and a poll that names ("&connection=") a connection a later connect replaced is answered {"code":31010}
 * (the IM stand-in then reports KICKED_OFFLINE_BY_OTHER_CLIENT).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ImCloud {

    public static final String HOST = "imcloud.example";
    /** The IM cloud's answer to a token it did not issue (the IM stand-in maps it to TOKEN_INCORRECT). */
    public static final int TOKEN_INCORRECT = 31004;
    public static final int NOT_IN_GROUP = 22406;
    /** The answer to a poll of a connection another connect of the same user replaced. */
    public static final int KICKED_OFFLINE = 31010;
    public static final int REJECTED_BY_BLACKLIST = 405;

    private ImCloud() {
    }

    static void register(Router router) {
        router.on(HOST, "connect", ImCloud::connect);
        router.on(HOST, "send", ImCloud::send);
        router.on(HOST, "poll", ImCloud::poll);
        router.on(HOST, "upload", ImCloud::upload);
        router.on(HOST, "files/*", ImCloud::file);
    }

    private static void connect(Call call) throws Exception {
        requirePost(call);
        String userId = Im.userOf(string(call.json(), "token"));
        if (userId == null) {
            call.ok(Router.error(TOKEN_INCORRECT, "token incorrect"));
            return;
        }
        JsonObject r = code200();
        r.addProperty("userId", userId);
        // one device at a time: this connection replaces the user's earlier one (see poll)
        r.addProperty("connection", Im.newConnection(userId));
        call.ok(r);
    }

    private static void send(Call call) throws Exception {
        requirePost(call);
        JsonObject body = call.json();
        String sender = Im.userOf(string(body, "token"));
        if (sender == null) {
            call.ok(Router.error(TOKEN_INCORRECT, "token incorrect"));
            return;
        }
        String targetId = string(body, "targetId");
        String objectName = string(body, "objectName");
        if (!body.has("conversationType") || targetId == null || targetId.isEmpty()
                || objectName == null || objectName.isEmpty() || !body.has("content")) {
            throw new Call.BadRequest("conversationType, targetId, objectName and content are required");
        }
        int type = body.get("conversationType").getAsInt();
        JsonElement content = body.get("content");
        String contentText = content.isJsonPrimitive() ? content.getAsString() : content.toString();
        List<String> toUserIds = null;
        if (body.has("toUserIds") && body.get("toUserIds").isJsonArray()) {
            toUserIds = new ArrayList<>();
            for (JsonElement e : body.getAsJsonArray("toUserIds")) {
                toUserIds.add(e.getAsString());
            }
        }
        if (type == Im.PRIVATE && FriendHandlers.blocks(targetId, sender)) {
            call.ok(Router.error(REJECTED_BY_BLACKLIST, "the receiver has you on the black list"));
            return;
        }
        JsonObject sent = Im.send(sender, type, targetId, objectName, contentText, toUserIds);
        if (sent == null) {
            call.ok(Router.error(NOT_IN_GROUP, "not in group " + targetId));
            return;
        }
        JsonObject r = code200();
        r.add("uid", sent.get("uid"));
        r.add("sentTime", sent.get("sentTime"));
        call.ok(r);
    }

    private static void poll(Call call) throws Exception {
        String userId = Im.userOf(call.query.get("token"));
        if (userId == null) {
            call.ok(Router.error(TOKEN_INCORRECT, "token incorrect"));
            return;
        }
        String connection = call.query.get("connection");
        if (connection != null && !Im.isCurrentConnection(userId, connection)) {
            call.ok(Router.error(KICKED_OFFLINE, "the user connected on another device"));
            return;
        }
        long after = call.query.containsKey("after") ? Long.parseLong(call.query.get("after")) : 0;
        // optional: wait=<ms> holds the poll open (at most 30 s) until a message arrives
        long wait = call.query.containsKey("wait") ? Math.min(30000, Long.parseLong(call.query.get("wait"))) : 0;
        JsonArray messages = Im.poll(userId, after, wait);
        JsonObject r = code200();
        r.add("messages", messages);
        call.ok(r);
    }

    private static void upload(Call call) throws Exception {
        requirePost(call);
        byte[] bytes = call.body();
        if (bytes.length == 0) {
            throw new Call.BadRequest("empty upload");
        }
        String type = call.header("Content-Type");
        if (type == null || type.isEmpty()) {
            type = "application/octet-stream";
        }
        String name = Im.randomString(24) + Uploads.extensionOf(type);
        Uploads.store(HOST, name, bytes, type);
        JsonObject r = code200();
        r.addProperty("url", "http://" + HOST + "/files/" + name);
        call.ok(r);
    }

    private static void file(Call call) throws Exception {
        Uploads.Stored f = Uploads.get(HOST, call.path.substring("files/".length()));
        if (f == null) {
            call.reply(404, Router.error(404, "no such file"));
            return;
        }
        call.reply(200, f.contentType, f.bytes);
    }

    private static JsonObject code200() {
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        return r;
    }

    static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static void requirePost(Call call) {
        if (!"POST".equals(call.method)) {
            throw new Call.BadRequest(call.path + " takes a POST");
        }
    }
}
