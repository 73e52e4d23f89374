package com.valvatro.second.friends;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The user's steps on the friends screens, and what the other accounts do on their own devices. */
final class FriendSteps {

    private FriendSteps() {
    }

    // ---- the app ----

    /** Waits until the app starts an activity of that class (from anywhere); returns its intent. */
    static Intent started(Class<? extends Activity> type) {
        return AppTests.started(type);
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> T open(Class<T> type) {
        return AppTests.open(type).get();
    }

    /** Starts the screen `from` asked for with startActivityForResult. */
    static <T extends Activity> ActivityController<T> openForResult(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, AppTests.started(from, AppTests.startsClass(type))).setup();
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
        return AppTests.shownWithText(root, text);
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
        return AppTests.callAs(a, AppTests.BACKEND + path, body);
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
        return AppTests.json(kv);
    }

    static JsonObject parse(String s) {
        return AppTests.parse(s);
    }

    static void check(JsonObject answer) {
        AppTests.check(answer);
    }
}
