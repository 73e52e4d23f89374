package com.valvatro.second.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;

import org.robolectric.android.controller.ActivityController;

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
        AppTests.tap(v, 1000);
    }

    /** Waits until the app starts an activity of that class and returns the intent it was started with. */
    static Intent started(Class<? extends Activity> type) {
        return AppTests.started(type);
    }

    /** Waits until the app starts an activity with an intent that matches, and returns that intent. */
    static Intent started(java.util.function.Predicate<Intent> matches) {
        return AppTests.started(matches);
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return AppTests.open(type);
    }

    /** The first view under root that shows exactly this text. */
    static View withText(View root, String text) {
        return AppTests.withText(root, text);
    }

    /** The row a list shows at that position (laid out first). */
    static View row(RecyclerView list, int position) {
        return AppTests.row(list, position, 1920, View.MeasureSpec.AT_MOST);
    }

    /** The backend's record of a user (with the phone). */
    static JsonObject backendUser(String id) {
        return AppTests.parse(AppTests.operator("user?id=" + id, null)).getAsJsonObject("result");
    }

    /** The IM token the backend gives the account (a sign-in of its own, as on another device). */
    static String imToken(AppTests.Account a) {
        return AppTests.login(a, null).getAsJsonObject("result").get("token").getAsString();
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
        return AppTests.parse(AppTests.http(url, body.toString(), null));
    }

    /** A result of an operator call (fails unless its code is 200). */
    static JsonObject operatorResult(String path, String body) {
        JsonObject o = AppTests.parse(AppTests.operator(path, body));
        if (o.get("code").getAsInt() != 200) {
            throw new AssertionError(path + " failed: " + o);
        }
        return o.has("result") && o.get("result").isJsonObject() ? o.getAsJsonObject("result") : new JsonObject();
    }
}
