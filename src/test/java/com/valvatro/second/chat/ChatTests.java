package com.valvatro.second.chat;

import static com.valvatro.second.AppTests.check;
import static com.valvatro.second.AppTests.json;
import static com.valvatro.second.AppTests.parse;
import static com.valvatro.second.AppTests.http;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.ui.activity.ConversationActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.ui.activity.SealSearchActivity;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What the chat tests share: another account acting from its own device (its backend calls, its IM messages
 * through the IM cloud), and the way into a chat from the main screen (search, then the friend or group).
 */
final class ChatTests {

    static final String CLOUD = "http://imcloud.example/";
    static final String ASSISTANT = "VXJwcDI1WDFNYkk9";

    private ChatTests() {
    }

    /** A's and B's accounts, friends on the backend (B asked, A agreed). */
    static void makeFriends(AppTests.Account a, AppTests.Account b) {
        check(call(b, "friendship/invite", json("friendId", a.id, "message", "我是" + b.nickname)));
        check(call(a, "friendship/agree", json("friendId", b.id)));
    }

    /** A group of the owner with the members; returns its id. */
    static String makeGroup(AppTests.Account owner, String name, AppTests.Account... members) {
        JsonObject body = json("name", name);
        JsonArray ids = new JsonArray();
        for (AppTests.Account m : members) {
            ids.add(m.id);
        }
        body.add("memberIds", ids);
        return check(call(owner, "group/create", body)).getAsJsonObject("result").get("id").getAsString();
    }

    /** The account signed in on its own device calls the backend. */
    static JsonObject call(AppTests.Account a, String path, JsonObject body) {
        return AppTests.callAs(a, AppTests.BACKEND + path, body);
    }

    /** The account's own device sends an IM message (content: the message's JSON). */
    static void send(AppTests.Account from, int conversationType, String targetId, String objectName,
                     JsonObject content) {
        JsonObject body = json("token", token(from), "targetId", targetId, "objectName", objectName,
                "content", content.toString());
        body.addProperty("conversationType", conversationType);
        JsonObject answer = parse(http(CLOUD + "send", body.toString(), null));
        if (answer.get("code").getAsInt() != 200) {
            throw new AssertionError("IM send failed: " + answer);
        }
    }

    /** The messages the IM cloud holds for the account, oldest first. */
    static JsonArray received(AppTests.Account a) {
        JsonObject answer = parse(http(CLOUD + "poll?after=0&token=" + token(a), null, null));
        return answer.getAsJsonArray("messages");
    }

    /** The received message of that object name whose content holds the text, or null. */
    static JsonObject receivedMessage(AppTests.Account a, String objectName, String contains) {
        for (JsonElement e : received(a)) {
            JsonObject m = e.getAsJsonObject();
            if (objectName.equals(m.get("objectName").getAsString())
                    && (contains == null || m.get("content").getAsString().contains(contains))) {
                return m;
            }
        }
        return null;
    }

    /** How many messages of that object name the IM cloud holds for the account. */
    static int count(AppTests.Account a, String objectName) {
        int n = 0;
        for (JsonElement e : received(a)) {
            n += objectName.equals(e.getAsJsonObject().get("objectName").getAsString()) ? 1 : 0;
        }
        return n;
    }

    static JsonObject content(JsonObject message) {
        return parse(message.get("content").getAsString());
    }

    private static String token(AppTests.Account a) {
        return check(call(a, "user/get_token", new JsonObject())).getAsJsonObject("result").get("token").getAsString();
    }

    /** Bytes served at a URL (a stored upload). */
    static byte[] download(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                return readAll(in);
            }
        } catch (IOException e) {
            throw new AssertionError("GET " + url + " failed", e);
        }
    }

    // ---- the app ----

    /** From the main screen: search, type the name, tap the first hit; returns the chat that opens. */
    static ConversationActivity openChat(MainActivity main, String name) {
        main.findViewById(R.id.main_search).performClick();
        SealSearchActivity search = Robolectric.buildActivity(SealSearchActivity.class,
                next(main, SealSearchActivity.class.getName())).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText(name);
        RecyclerView results = search.findViewById(R.id.search_result);
        AppTests.waitFor(() -> results.getAdapter().getItemCount() > 1);
        click(results, 1);
        Intent chat = next(search, ConversationActivity.class.getName());
        return Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
    }

    /** The next activity the screen started that resolves to the class (explicitly or through its filters). */
    static Intent next(Activity from, String className) {
        return AppTests.started(from, i -> className.equals(AppTests.target(i)));
    }

    static String resolve(Intent i) {
        return AppTests.target(i);
    }

    /** Lays the list out and taps the row at that adapter position. */
    static void click(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            layout(list);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        holder.itemView.performClick();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The chat's message list. */
    static ListView messageList(ConversationActivity chat) {
        return chat.findViewById(R.id.rc_list);
    }

    /** The position of the list row that shows the text (waits for it). */
    static int rowShowing(ListView list, String text) {
        int[] found = {-1};
        AppTests.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (ChatJobsTest.texts(row(list, i)).contains(text)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The row view of the message list at that position (laid out). */
    static View row(ListView list, int position) {
        layout(list);
        return list.getAdapter().getView(position, null, list);
    }

    // ---- plumbing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
