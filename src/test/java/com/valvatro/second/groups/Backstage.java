package com.valvatro.second.groups;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;

import java.util.UUID;

/**
 * What the group tests set up and read on the backend stand-in behind the app's back: the other
 * people's doings (signed in on their own devices) and the operator's view of a group.
 */
final class Backstage {

    private Backstage() {
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().substring(0, 6);
    }

    /** A shop's group (type 2) owned by the account, in a category; returns its id. */
    static String shopGroup(AppTests.Account owner, String name, int shopType, boolean needsApproval, boolean recommend) {
        return shopGroup(owner, name, shopType, needsApproval, recommend, 500);
    }

    /** A shop's group that takes at most maxMembers members. */
    static String shopGroup(AppTests.Account owner, String name, int shopType, boolean needsApproval, boolean recommend,
                            int maxMembers) {
        JsonObject body = new JsonObject();
        body.addProperty("maxMemberCount", maxMembers);
        body.addProperty("ownerId", owner.id);
        body.addProperty("name", name);
        body.addProperty("shopType", shopType);
        body.addProperty("isOpen", needsApproval ? 1 : 0);
        body.addProperty("recommend", recommend ? 1 : 0);
        JsonObject r = parse(AppTests.operator("group/shop", body.toString()));
        return r.getAsJsonObject("result").get("id").getAsString();
    }

    /** The group as the backend holds it; null once it is gone. */
    static JsonObject group(String id) {
        JsonObject r = parse(AppTests.operator("group?id=" + id, null));
        return r.get("code").getAsInt() == 200 ? r.getAsJsonObject("result") : null;
    }

    /** The backend's record of one member of a group, or null when he is not in it. */
    static JsonObject member(String groupId, String userId) {
        JsonObject g = group(groupId);
        if (g == null) {
            return null;
        }
        for (int i = 0; i < g.getAsJsonArray("members").size(); i++) {
            JsonObject m = g.getAsJsonArray("members").get(i).getAsJsonObject();
            if (m.get("userId").getAsString().equals(userId)) {
                return m;
            }
        }
        return null;
    }

    /** Someone signed in on his own device. */
    static final class Device {
        private final String cookie;

        Device(AppTests.Account a) {
            String[] c = new String[1];
            AppTests.login(a, c);
            cookie = c[0];
        }

        JsonObject post(String path, JsonObject body) {
            return parse(AppTests.http(AppTests.BACKEND + path, body.toString(), new String[]{cookie}));
        }

        /** group/create with the given members; returns the new group's id. */
        String createGroup(String name, AppTests.Account... members) {
            JsonObject body = new JsonObject();
            body.addProperty("name", name);
            JsonArray ids = new JsonArray();
            for (AppTests.Account m : members) {
                ids.add(m.id);
            }
            body.add("memberIds", ids);
            return ok(post("group/create", body)).getAsJsonObject("result").get("id").getAsString();
        }

        void join(String groupId) {
            JsonObject body = new JsonObject();
            body.addProperty("groupId", groupId);
            ok(post("group/join", body));
        }

        /** group/add_new as the app's member picker sends it. */
        JsonObject invite(String groupId, AppTests.Account... people) {
            JsonObject body = new JsonObject();
            body.addProperty("groupId", groupId);
            JsonArray ids = new JsonArray();
            for (AppTests.Account m : people) {
                ids.add(m.id);
            }
            body.add("memberIds", ids);
            body.addProperty("count", "0");
            return ok(post("group/add_new", body)).getAsJsonObject("result");
        }
    }

    static JsonObject ok(JsonObject answer) {
        return AppTests.check(answer);
    }

    private static JsonObject parse(String text) {
        return AppTests.parse(text);
    }
}
