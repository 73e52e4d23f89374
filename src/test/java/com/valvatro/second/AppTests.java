package com.valvatro.second;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.ui.activity.LoginActivity;
import com.valvatro.second.ui.activity.MainActivity;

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
import java.security.SecureRandom;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * What the Robolectric tests of every area share: accounts on the backend stand-in (stubs/server, started by
 * StubServerListener), signing in through the app's launcher, waiting for the app's background work, and the
 * stand-in's operator calls.
 */
public final class AppTests {

    /** The app backend the tests talk to directly (the stand-in answers it; the app's own BaseAction.DOMAIN). */
    public static final String BACKEND = "http://im.chatserver.example/";

    private static final long WAIT_MS = 10000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AppTests() {
    }

    /** An account on the backend stand-in. */
    public static final class Account {
        public final String nickname;
        public final String region;
        public final String phone;
        public final String password;
        public final String id;

        Account(String nickname, String region, String phone, String password, String id) {
            this.nickname = nickname;
            this.region = region;
            this.phone = phone;
            this.password = password;
            this.id = id;
        }

        @Override
        public String toString() {
            return nickname + " (" + id + ", +" + region + " " + phone + ")";
        }
    }

    /**
     * Registers a new account on the stand-in the way the backend registers one (an SMS code to a new phone,
     * user/register), then gives it the nickname (user/mod), so that it signs in straight to the main screen.
     * The account is as if made a while ago: no SMS code of its phone is pending.
     */
    public static Account register(String nickname) {
        String region = "86";
        String phone = newPhone();
        String password = "Pw" + (10000000 + RANDOM.nextInt(89999999));
        JsonObject sent = post("user/send_code", json("region", region, "phone", phone), null);
        check(sent, "user/send_code");
        String code = lastSmsCode(phone);
        JsonObject reg = post("user/register",
                json("phone", phone, "password", password, "region", region, "code", code), null);
        check(reg, "user/register");
        String id = reg.getAsJsonObject("result").get("id").getAsString();
        String[] cookie = new String[1];
        check(post("user/login", json("region", region, "phone", phone, "password", password), cookie), "user/login");
        check(post("user/mod", json("nickname", nickname), cookie), "user/mod");
        post("user/logout", json(), cookie);
        // an account made a while ago: its phone may get a new SMS code at once
        check(new JsonParser().parse(operator("sms_window", json("phone", phone).toString())).getAsJsonObject(),
                "sms_window");
        return new Account(nickname, region, phone, password, id);
    }

    /**
     * Starts the launcher (LoginActivity) as the app starts, signs in with the account's phone and password
     * through the form, and starts the main screen the launcher opens; returns it once the IM is connected
     * as that user. The app must be signed out (as at the start of a test, or after a logout): a kept session
     * skips the form.
     */
    public static ActivityController<MainActivity> signIn(Account a) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                launcherIntent()).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.ids_user)).setText(a.phone);
        ((EditText) activity.findViewById(R.id.ids_pass)).setText(a.password);
        activity.findViewById(R.id.ids_login).performClick();
        Intent[] main = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (next != null) {
                if (next.getComponent() != null
                        && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                    main[0] = next;
                    return true;
                }
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return false;
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                && a.id.equals(RongIM.getInstance().getCurrentUserId()));
        return controller;
    }

    /** The intent the system starts the launcher with. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LoginActivity.class.getName());
    }

    /**
     * Lets the main looper run (and its clock follow the real time) until cond holds; fails after 10 s.
     * Background work (HTTP calls, the IM stand-in) goes on meanwhile on its own threads.
     */
    public static void waitFor(BooleanSupplier cond) {
        long until = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > until) {
                throw new AssertionError("the condition did not hold within " + WAIT_MS / 1000 + " s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The stand-in's last SMS code for that phone, or null when it sent none. */
    public static String lastSmsCode(String phone) {
        JsonObject o = new JsonParser().parse(operator("last_code?phone=" + phone, null)).getAsJsonObject();
        if (o.get("code").getAsInt() != 200) {
            return null;
        }
        return o.getAsJsonObject("result").get("code").getAsString();
    }

    /**
     * Calls one of the stand-in's operator endpoints (http://im.chatserver.example/__operator/...): a GET when
     * jsonBody is null, else a POST of it. Returns the answer's body.
     */
    public static String operator(String pathAndQuery, String jsonBody) {
        String p = pathAndQuery.startsWith("/") ? pathAndQuery.substring(1) : pathAndQuery;
        if (!p.startsWith("__operator/")) {
            p = "__operator/" + p;
        }
        return http(BACKEND + p, jsonBody, null);
    }

    // ---- helpers ----

    private static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    public static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The answer, when its code is 200; else the test fails. */
    public static JsonObject check(JsonObject answer) {
        check(answer, "backend call");
        return answer;
    }

    public static JsonObject parse(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }

    private static void check(JsonObject answer, String call) {
        if (answer.get("code") == null || answer.get("code").getAsInt() != 200) {
            throw new AssertionError(call + " failed: " + answer);
        }
    }

    /** POSTs a JSON body to the backend; cookie[0], when given, carries the session both ways. */
    private static JsonObject post(String path, JsonObject body, String[] cookie) {
        return new JsonParser().parse(http(BACKEND + path, body.toString(), cookie)).getAsJsonObject();
    }

    public static String http(String url, String body, String[] cookie) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (cookie != null && cookie[0] != null) {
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
            if (cookie != null) {
                for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                    if ("Set-Cookie".equalsIgnoreCase(h.getKey())) {
                        for (String v : h.getValue()) {
                            cookie[0] = v.split(";", 2)[0];
                        }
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
