package com.valvatro.second.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The user's steps on the screens of the start, for the tests of this package. */
final class Steps {

    private Steps() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** A tap at a user's pace: a second after the one before (the app drops double taps). */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        AppTests.waitFor(() -> true);
    }

    /** Waits until the app starts an activity of that class and returns the intent it was started with. */
    static Intent started(Class<? extends Activity> type) {
        return started(i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    /** Waits until the app starts an activity with an intent that matches, and returns that intent. */
    static Intent started(java.util.function.Predicate<Intent> matches) {
        Intent[] found = new Intent[1];
        AppTests.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (matches.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup();
    }

    /** The first view under root that shows exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The row a list shows at that position (laid out first). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The backend's record of a user (with the phone). */
    static JsonObject backendUser(String id) {
        JsonObject o = new JsonParser().parse(AppTests.operator("user?id=" + id, null)).getAsJsonObject();
        return o.getAsJsonObject("result");
    }

    /** The IM token the backend gives the account (a sign-in of its own, as on another device). */
    static String imToken(AppTests.Account a) {
        JsonObject body = new JsonObject();
        body.addProperty("region", a.region);
        body.addProperty("phone", a.phone);
        body.addProperty("password", a.password);
        JsonObject o = post(AppTests.BACKEND + "user/login", body);
        return o.getAsJsonObject("result").get("token").getAsString();
    }

    /** The account sends a private text to the user through the IM cloud, as its own app would. */
    static void sendText(AppTests.Account from, String toUserId, String text) {
        JsonObject content = new JsonObject();
        content.addProperty("content", text);
        JsonObject body = new JsonObject();
        body.addProperty("token", imToken(from));
        body.addProperty("conversationType", 1);
        body.addProperty("targetId", toUserId);
        body.addProperty("objectName", "RC:TxtMsg");
        body.addProperty("content", content.toString());
        JsonObject o = post("http://imcloud.example/send", body);
        if (o.get("code").getAsInt() != 200) {
            throw new AssertionError("send failed: " + o);
        }
    }

    /** The account's user connects to the IM cloud on another device. */
    static void connectElsewhere(AppTests.Account a) {
        JsonObject body = new JsonObject();
        body.addProperty("token", imToken(a));
        JsonObject o = post("http://imcloud.example/connect", body);
        if (o.get("code").getAsInt() != 200) {
            throw new AssertionError("connect failed: " + o);
        }
    }

    private static JsonObject post(String url, JsonObject body) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            try (java.io.InputStream in = c.getInputStream()) {
                java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                return new JsonParser().parse(new String(buf.toByteArray(), java.nio.charset.StandardCharsets.UTF_8))
                        .getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new AssertionError("calling " + url + " failed", e);
        }
    }

    /** A result of an operator call (fails unless its code is 200). */
    static JsonObject operatorResult(String path, String body) {
        JsonObject o = new JsonParser().parse(AppTests.operator(path, body)).getAsJsonObject();
        if (o.get("code").getAsInt() != 200) {
            throw new AssertionError(path + " failed: " + o);
        }
        return o.has("result") && o.get("result").isJsonObject() ? o.getAsJsonObject("result") : new JsonObject();
    }
}
