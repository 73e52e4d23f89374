package com.valvatro.second.friends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The user's steps on the friends screens, and what the other accounts do on their own devices. */
final class FriendSteps {

    private FriendSteps() {
    }

    // ---- the app ----

    /** Waits until the app starts an activity of that class (from anywhere); returns its intent. */
    static Intent started(Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        AppTests.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Starts the screen `from` asked for with startActivityForResult. */
    static <T extends Activity> ActivityController<T> openForResult(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        AppTests.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    /** Hands a finished screen's result back to the screen that started it for result. */
    static void result(Activity from, Activity finished) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppTests.waitFor(() -> true);
    }

    static void click(View v) {
        v.performClick();
        AppTests.waitFor(() -> true);
    }

    /** The first view under root that shows exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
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

    static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The row of a list that shows the text, laid out first; null when none does. */
    static View rowWith(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the list row that shows the text. */
    static void tapRow(ListView list, String text) {
        View row = rowWith(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppTests.waitFor(() -> true);
    }

    // ---- the other accounts and the backend ----

    /** The account, signed in on its own device, calls the backend; returns the answer. */
    static JsonObject call(AppTests.Account a, String path, JsonObject body) {
        String[] cookie = new String[1];
        JsonObject login = parse(http(AppTests.BACKEND + "user/login",
                json("region", a.region, "phone", a.phone, "password", a.password).toString(), cookie));
        if (login.get("code").getAsInt() != 200) {
            throw new AssertionError("login failed: " + login);
        }
        return parse(http(AppTests.BACKEND + path, body == null ? null : body.toString(), cookie));
    }

    /** from asks to to be friends, from its own device. */
    static void invite(AppTests.Account from, AppTests.Account to) {
        check(call(from, "friendship/invite", json("friendId", to.id, "message", "我是" + from.nickname)));
    }

    /** The two become friends: a asks, b agrees, each on its own device. */
    static void befriend(AppTests.Account a, AppTests.Account b) {
        invite(a, b);
        check(call(b, "friendship/agree", json("friendId", a.id)));
    }

    /** What owner's side of the relationship holds on the backend: status, displayName, blacklisted. */
    static JsonObject relation(AppTests.Account owner, AppTests.Account other) {
        return parse(AppTests.operator("relation?owner=" + owner.id + "&other=" + other.id, null))
                .getAsJsonObject("result");
    }

    static int status(AppTests.Account owner, AppTests.Account other) {
        return relation(owner, other).get("status").getAsInt();
    }

    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    static JsonObject parse(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    static void check(JsonObject answer) {
        if (answer.get("code").getAsInt() != 200) {
            throw new AssertionError("the backend refused: " + answer);
        }
    }

    private static String http(String url, String body, String[] cookie) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (cookie[0] != null) {
                c.setRequestProperty("Cookie", cookie[0]);
            }
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                    for (String v : h.getValue()) {
                        cookie[0] = v.split(";", 2)[0];
                    }
                }
            }
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError("calling " + url + " failed", e);
        }
    }
}
