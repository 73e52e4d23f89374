/*
 * Reads and writes one account's traffic on the IM cloud over plain HTTP, using a token the
 * backend issues to that account's device. poll fetches the account's whole queue from the start
 * (after=0). messages keeps only group messages of one group and one objectName and joins their
 * contents one per line, and groupNotices parses those lines again as JSON. sendText posts a text
 * message with the same kind of token. Every call asks the backend for a fresh token first, and
 * any I/O failure becomes an AssertionError that fails the test.
 */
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

    /**
     * Only static helpers; never instantiated.
     */
    private ImPeek() {
    }

    /** The messages of one kind (objectName) the account got in a group, contents joined. */
    static String messages(AppTests.Account a, String groupId, String objectName) {
        // Each matching content is followed by '\n', so no match gives "" and two matches give
        // "a\nb\n".
        StringBuilder out = new StringBuilder();
        // The queue is read from its start on every call, so messages that came earlier in the
        // same test are included again.
        for (JsonElement e : poll(a)) {
            JsonObject m = e.getAsJsonObject();
            // Type 3 is the value sendText also uses when it sends into a group; get(...) throws
            // if any of these fields is absent.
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
        // split drops the trailing empty piece, but "" still yields [""], which the isEmpty check
        // skips.
        for (String line : messages(a, groupId, "second:groupNotify").split("\n")) {
            if (!line.isEmpty()) {
                // Each content is itself JSON text; a content without targetGroupName gives a line
                // like "x:" for type "x".
                JsonObject c = new JsonParser().parse(line).getAsJsonObject();
                out.append(c.get("type").getAsString()).append(':')
                        .append(c.has("targetGroupName") ? c.get("targetGroupName").getAsString() : "").append('\n');
            }
        }
        return out.toString();
    }

    /** Sends a text into the group from the account's own device; the IM cloud's answer code. */
    static int sendText(AppTests.Account a, String groupId, String text) {
        // The text is wrapped in its own object and sent as a serialized string, so the body
        // carries JSON text inside JSON, the same shape messages() later returns as content.
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        JsonObject body = new JsonObject();
        body.addProperty("token", token(a));
        body.addProperty("conversationType", 3);
        body.addProperty("targetId", groupId);
        body.addProperty("objectName", "RC:TxtMsg");
        body.addProperty("content", content.toString());
        // The code is returned unchecked, so the caller decides whether a refusal is expected.
        return cloud("send", body.toString()).get("code").getAsInt();
    }

    private static String token(AppTests.Account a) {
        // Asks the backend, as the account's own device, for an IM token, which sits at
        // result.token of the answer.
        JsonObject token = Backstage.ok(new Backstage.Device(a).post("user/get_token", new JsonObject()));
        return token.getAsJsonObject("result").get("token").getAsString();
    }

    private static JsonObject cloud(String pathAndQuery, String body) {
        try {
            // A null body leaves the default GET; the 5 s connect and 10 s read timeouts make an
            // unreachable cloud fail the test within seconds.
            HttpURLConnection c = (HttpURLConnection) new URL("http://imcloud.example/" + pathAndQuery).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Closing the stream finishes the request body before the response is read.
                try (java.io.OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For an error status getInputStream throws IOException, which ends in the
            // AssertionError below.
            InputStream in = c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            // Bytes are gathered first and decoded as UTF-8 once, so a multibyte character split
            // across two reads stays intact.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            // The answer must be a JSON object; any other shape throws here.
            return new JsonParser().parse(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError("calling the IM cloud failed", e);
        }
    }

    private static JsonArray poll(AppTests.Account a) {
        try {
            // The token is URL-encoded so characters that are reserved in a query survive.
            return cloud("poll?after=0&token=" + java.net.URLEncoder.encode(token(a), "UTF-8"), null)
                    .getAsJsonArray("messages");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this branch only satisfies the
            // checked exception.
            throw new AssertionError(e);
        }
    }
}
