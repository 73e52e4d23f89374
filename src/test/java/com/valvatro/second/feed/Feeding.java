package com.valvatro.second.feed;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.adapter.my.MyFragmentPagerAdapter;
import com.valvatro.second.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The user's steps on the discover screens, and the other accounts' doings on the backend, for this package. */
final class Feeding {

    private Feeding() {
    }

    /** As in a new process: the app's double-tap guard has seen no tap yet. */
    static void newProcess() {
        AppTests.forgetLastTap(-10000L);
    }

    /** A tap at a user's pace (the app drops taps within 800 ms of the one before). */
    static void tap(View v) {
        AppTests.tap(v);
    }

    /** Signs in and opens the discover tab; returns the main screen. */
    static MainActivity discover(AppTests.Account a) {
        MainActivity main = AppTests.signIn(a).get();
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(2));
        return main;
    }

    /** The list of the discover tab's feed tab (0 square, 1 friend circle), once the tab is shown. */
    static RecyclerView feedList(MainActivity main, int tab) {
        ViewPager pager = main.findViewById(R.id.find_fragment);
        pager.setCurrentItem(tab, false);
        AppTests.waitFor(() -> true);
        return pageList(pager, tab);
    }

    /** The list of a pager's page (a fragment whose view is, or holds, R.id.recyclerview). */
    static RecyclerView pageList(ViewPager pager, int page) {
        Fragment f = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(page);
        AppTests.waitFor(() -> f.getView() != null);
        View v = f.getView();
        return v instanceof RecyclerView ? (RecyclerView) v : (RecyclerView) v.findViewById(R.id.recyclerview);
    }

    /** Waits until the app starts an activity of that class and starts it as the system would. */
    static <T extends Activity> T open(Class<T> type) {
        // through a Parcel, as the system hands an intent over: the screen gets copies of its extras
        android.os.Parcel p = android.os.Parcel.obtain();
        started(type).writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent started(Class<? extends Activity> type) {
        return AppTests.started(type);
    }

    /** The row a list shows at that position, laid out. */
    static View row(RecyclerView list, int position) {
        return AppTests.row(list, position, 1920, View.MeasureSpec.EXACTLY);
    }

    /** Waits until the feed list shows the post with that text; returns its position. */
    static int rowOf(RecyclerView list, String postText) {
        AppTests.waitFor(() -> indexOf(list, postText) >= 0);
        settled();
        return indexOf(list, postText);
    }

    /** Until the feed's requests have stayed answered for a while (the list may load its first page twice). */
    static void settled() {
        okhttp3.OkHttpClient sns = (okhttp3.OkHttpClient) HttpMethods.getInstance().retrofit1.callFactory();
        int[] quiet = {0};
        AppTests.waitFor(() -> (quiet[0] = sns.dispatcher().runningCallsCount() == 0 ? quiet[0] + 1 : 0) >= 10);
    }

    /** The position of the post with that text in a feed list, or -1. */
    static int indexOf(RecyclerView list, String postText) {
        java.util.List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (postText.equals(((com.valvatro.second.secondui.http.bean.response.MyFeedListBean.ResultBean) data.get(i))
                    .getContent().getText())) {
                return i;
            }
        }
        return -1;
    }

    /** A photo in the app's cache, as the camera would have saved it; returns its path. */
    static String photo(Activity a, String name) throws java.io.IOException {
        java.io.File f = new java.io.File(a.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The number of data rows a quick adapter's list shows (its empty view not counted). */
    static int rows(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    static String toast() {
        return AppTests.toast();
    }

    /** The newest showing dialog. */
    static Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog is showing");
    }

    /** Taps the view of the newest dialog that shows exactly this text. */
    static void tapInDialog(String text) {
        View v = withText(dialog().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", v);
        tap(v);
    }

    /** Picks that option of the newest options dialog (a list). */
    static void option(String text) {
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            if (text.equals(list.getItemAtPosition(i))) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
                list.performItemClick(list.getChildAt(i), i, i);
                AppTests.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    static View withText(View root, String text) {
        return AppTests.withText(root, text);
    }

    static <V extends View> V find(View root, Class<V> type) {
        return AppTests.ofType(root, type);
    }

    // ---- the backend ----

    /** The account posts a text from its own device; returns the new post's id. */
    static String post(AppTests.Account a, String text) {
        check(call(a, "http://sns.example/Pub/sns_text", json("content", text, "access", "1")));
        return posts(a).get(0).getAsJsonObject().get("_id").getAsString();
    }

    /** The two become friends: a asks, b agrees, each on its own device. */
    static void befriend(AppTests.Account a, AppTests.Account b) {
        check(call(a, AppTests.BACKEND + "friendship/invite", json("friendId", b.id, "message", "hi")));
        check(call(b, AppTests.BACKEND + "friendship/agree", json("friendId", a.id)));
    }

    /** The account's posts as the backend holds them, newest first. */
    static JsonArray posts(AppTests.Account a) {
        return parse(AppTests.operator("feeds?userId=" + a.id, null)).getAsJsonArray("result");
    }

    /** A post as the backend holds it (likes, comments, shields, reports), or null once deleted. */
    static JsonObject held(String feedId) {
        JsonObject o = parse(AppTests.operator("feed?id=" + feedId, null));
        return o.get("code").getAsInt() == 200 ? o.getAsJsonObject("result") : null;
    }

    /** The account, signed in on its own device, calls the backend; returns the answer. */
    static JsonObject call(AppTests.Account a, String url, JsonObject body) {
        return AppTests.callAs(a, url, body);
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
