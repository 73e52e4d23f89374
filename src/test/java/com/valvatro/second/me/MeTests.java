package com.valvatro.second.me;

import static com.valvatro.second.AppTests.check;
import static com.valvatro.second.AppTests.json;
import static com.valvatro.second.AppTests.parse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** The user's steps on the Me tab's screens, and what other devices and the backend do, for this package. */
final class MeTests {

    private MeTests() {
    }

    // ---- the app ----

    /** Signs in from the launcher and opens the Me tab (the 4th tab of the bottom bar). */
    static MainActivity meTab(AppTests.Account a) {
        MainActivity main = AppTests.signIn(a).get();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(3).performClick();
        AppTests.waitFor(() -> true);
        return main;
    }

    /** A user's tap: a moment after the last one (screens drop taps that come too fast, MyUtils.isFastClick). */
    static void click(Activity a, int id) {
        AppTests.tap(a.findViewById(id), 1000);
    }

    /**
     * The app's IM glue (SealAppContext) is made once per JVM and keeps the application of the first test; in this
     * test's app the alerts of a new message must read this app's settings and use this app's vibrator.
     */
    static void imGlueOnThisApp() {
        try {
            java.lang.reflect.Field f = com.valvatro.second.SealAppContext.class.getDeclaredField("mContext");
            f.setAccessible(true);
            f.set(com.valvatro.second.SealAppContext.getInstance(), RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The fast-tap guard (MyUtils) remembers the last tap on the device clock, which starts again with each test
     * in this JVM: a tap remembered from an earlier test would swallow this test's taps.
     */
    static void forgetLastTap() {
        AppTests.forgetLastTap(Long.MIN_VALUE / 2);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the app starts an activity of that class; returns the intent it was started with. */
    static Intent started(Class<? extends Activity> type) {
        return AppTests.started(type);
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> T open(Class<T> type) {
        return AppTests.open(type).get();
    }

    /** Starts the screen `from` asked for with startActivityForResult; hand its result back with result(). */
    static <T extends Activity> ActivityController<T> openForResult(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, AppTests.started(from, AppTests.startsClass(type))).setup();
    }

    /** Hands a finished screen's result to the screen that started it for result. */
    static void result(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        AppTests.waitFor(() -> true);
    }

    /** The intent of the latest startActivityForResult (e.g. the system's picker or crop screen). */
    static Intent latestForResult(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    static void waitForToast(String text) {
        AppTests.waitForToast(text);
    }

    /** The first view under root that shows exactly this text. */
    static View withText(View root, String text) {
        return AppTests.withText(root, text);
    }

    // ---- other devices and the backend ----

    /** The account, signed in on its own device, calls the backend. */
    static JsonObject call(AppTests.Account a, String path, JsonObject body) {
        return AppTests.callAs(a, AppTests.BACKEND + path, body);
    }

    /** The user as the backend holds it (nickname, sex, signature, area, portraitUri...). */
    static JsonObject backendUser(AppTests.Account a) {
        return check(parse(AppTests.operator("user?id=" + a.id, null))).getAsJsonObject("result");
    }

    /** The account's own device uploads a small picture and makes it its avatar; returns its URL. */
    static String setAvatar(AppTests.Account a) {
        JsonObject token = check(call(a, "user/get_image_token", null)).getAsJsonObject("result");
        String key = "user/avatar/" + a.id + ".png";
        String boundary = "----me" + System.nanoTime();
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        try {
            form.write(part(boundary, "token", null, token.get("token").getAsString().getBytes(StandardCharsets.UTF_8)));
            form.write(part(boundary, "key", null, key.getBytes(StandardCharsets.UTF_8)));
            form.write(part(boundary, "file", "avatar.png", png(0xFF3366CC)));
            form.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        JsonObject up = parse(http("http://upload.qiniup.com/", form.toByteArray(),
                "multipart/form-data; boundary=" + boundary));
        String url = "http://" + token.get("domain").getAsString() + "/" + up.get("key").getAsString();
        check(call(a, "user/mod", json("portraitUri", url)));
        return url;
    }

    /** The account's own device sends a text message to the user (a private chat). */
    static void sendText(AppTests.Account from, String toUserId, String text) {
        String token = check(call(from, "user/get_token", new JsonObject())).getAsJsonObject("result")
                .get("token").getAsString();
        JsonObject body = json("token", token, "targetId", toUserId, "objectName", "RC:TxtMsg",
                "content", json("content", text).toString());
        body.addProperty("conversationType", 1);
        check(parse(http("http://imcloud.example/send", body.toString(), null, null)));
    }

    /** Lets the main looper's clock run past the screens' guard against double taps. */
    static void pause() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** In a region popup (AgentAddrPopupWindow), taps each level's name in turn, then 确定. */
    static void pickArea(View popup, String... names) {
        for (String name : names) {
            android.widget.ListView list = popup.findViewById(R.id.listview);
            AppTests.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            View hit = null;
            for (int i = 0; i < list.getAdapter().getCount() && hit == null; i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView t = row.findViewById(R.id.tv_name);
                if (name.contentEquals(t.getText())) {
                    hit = t;
                }
            }
            if (hit == null) {
                throw new AssertionError("no " + name + " in the region list");
            }
            hit.performClick();
            AppTests.waitFor(() -> true);
        }
        popup.findViewById(R.id.tv_sure).performClick();
        AppTests.waitFor(() -> true);
    }

    /** A 64x64 PNG of one colour. */
    static byte[] png(int argb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    private static byte[] part(String boundary, String name, String fileName, byte[] data) throws IOException {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"\r\nContent-Type: image/png")
                + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        p.write(data);
        p.write("\r\n".getBytes(StandardCharsets.UTF_8));
        return p.toByteArray();
    }

    static String http(String url, String body, String[] cookie, String contentType) {
        return http(url, body == null ? null : body.getBytes(StandardCharsets.UTF_8), cookie,
                contentType == null ? "application/json; charset=utf-8" : contentType);
    }

    private static String http(String url, byte[] body, String contentType) {
        return http(url, body, null, contentType);
    }

    private static String http(String url, byte[] body, String[] cookie, String contentType) {
        return AppTests.http(url, body, contentType, cookie, null);
    }
}
