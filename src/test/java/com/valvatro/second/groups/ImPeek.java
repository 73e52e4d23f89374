package com.valvatro.second.groups;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What another member's IM would receive: his queue on the IM cloud, read with his own token. */
final class ImPeek {

    private ImPeek() {
    }

    /** The messages of one kind (objectName) the account got in a group, contents joined. */
    static String messages(AppTests.Account a, String groupId, String objectName) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : poll(a)) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("conversationType").getAsInt() == 3 && groupId.equals(m.get("targetId").getAsString())
                    && objectName.equals(m.get("objectName").getAsString())) {
                out.append(m.get("content").getAsString()).append('\n');
            }
        }
        return out.toString();
    }

    /** The app's group notices the account got in a group, as "type:targetGroupName" lines. */
    static String groupNotices(AppTests.Account a, String groupId) {
        StringBuilder out = new StringBuilder();
        for (String line : messages(a, groupId, "second:groupNotify").split("\n")) {
            if (!line.isEmpty()) {
                JsonObject c = new JsonParser().parse(line).getAsJsonObject();
                out.append(c.get("type").getAsString()).append(':')
                        .append(c.has("targetGroupName") ? c.get("targetGroupName").getAsString() : "").append('\n');
            }
        }
        return out.toString();
    }

    private static JsonArray poll(AppTests.Account a) {
        Backstage.Device device = new Backstage.Device(a);
        JsonObject token = Backstage.ok(device.post("user/get_token", new JsonObject()));
        String t = token.getAsJsonObject("result").get("token").getAsString();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://imcloud.example/poll?after=0&token="
                    + java.net.URLEncoder.encode(t, "UTF-8")).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            JsonObject r = new JsonParser().parse(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            return r.getAsJsonArray("messages");
        } catch (IOException e) {
            throw new AssertionError("polling the IM cloud failed", e);
        }
    }
}
