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
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.adapter.my.MyFragmentPagerAdapter;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Predicate;

/** The user's steps on the discover screens, and the other accounts' doings on the backend, for this package. */
final class Feeding {

    private Feeding() {
    }

    /** As in a new process: the app's double-tap guard has seen no tap yet. */
    static void newProcess() {
        try {
            java.lang.reflect.Field f = MyUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(MyUtils.getInstance(), -10000L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap at a user's pace (the app drops taps within 800 ms of the one before). */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        v.performClick();
        AppTests.waitFor(() -> true);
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
        Intent[] found = new Intent[1];
        Predicate<Intent> is = i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
        AppTests.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (is.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The row a list shows at that position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Waits until the feed list shows the post with that text; returns its position. */
    static int rowOf(RecyclerView list, String postText) {
        AppTests.waitFor(() -> indexOf(list, postText) >= 0);
        return indexOf(list, postText);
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
        return ShadowToast.getTextOfLatestToast();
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
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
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
        String[] cookie = new String[1];
        check(parse(http(AppTests.BACKEND + "user/login",
                json("region", a.region, "phone", a.phone, "password", a.password).toString(), cookie)));
        return parse(http(url, body.toString(), cookie));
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
            if (cookie[0] != null) {
                c.setRequestProperty("Cookie", cookie[0]);
            }
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            String set = c.getHeaderField("Set-Cookie");
            if (set != null) {
                cookie[0] = set.split(";", 2)[0];
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError("calling " + url + " failed", e);
        }
    }
}
