package com.valvatro.second;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.secondui.activity.publish.view.MediaSelectorActivity;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.ui.activity.LoginActivity;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.wxapi.Constant1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import rx.Subscriber;

/**
 * What the Robolectric tests of every area share: accounts on the backend stand-in (stubs/server, started by
 * StubServerListener), signing in through the app's launcher, waiting for the app's background work, and the
 * stand-in's operator calls.
 */
public final class AppTests {

    /** The app backend the tests talk to directly (the stand-in answers it; the app's own BaseAction.DOMAIN). */
    public static final String BACKEND = "http://im.chatserver.example/";

    /** The merchant's WeChat Pay API key, shared by the backend and WeChat (stubs/server Wallet.WX_API_KEY). */
    public static final String WX_API_KEY = "stubserverWxPayApiKey0123456789a";

    private static final long WAIT_MS = 10000;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The screens a test kept (keep), closed after it by closeAll. */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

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
        ActivityController<MainActivity> controller = open(MainActivity.class);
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

    /** The first view under root that shows exactly this text, or null. */
    public static TextView withText(View root, String text) {
        return find(root, text, false);
    }

    /** The first visible view under root that shows exactly this text, or null. */
    public static TextView shownWithText(View root, String text) {
        return find(root, text, true);
    }

    private static TextView find(View root, String text, boolean shown) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && (!shown || root.getVisibility() == View.VISIBLE)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text, shown);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Views of that class under root (depth first): the first one, or null. */
    public static <V extends View> V ofType(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = ofType(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    // ---- the screens ----

    /**
     * Waits until the app starts an activity with an intent that matches (started from anywhere, or, when from
     * is given, by that activity), and returns that intent.
     */
    public static Intent started(Activity from, Predicate<Intent> matches) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    : shadowOf(from).getNextStartedActivity()) != null) {
                if (matches.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the app starts an activity with an intent that matches; returns that intent. */
    public static Intent started(Predicate<Intent> matches) {
        return started(null, matches);
    }

    /** Waits until the app starts an activity of that class; returns the intent it was started with. */
    public static Intent started(Class<? extends Activity> type) {
        return started(startsClass(type));
    }

    /** Waits until the activity starts an activity for a result with an intent that matches; returns that intent. */
    public static Intent startedForResult(Activity from, Predicate<Intent> matches) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (matches.test(next.intent)) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Whether an intent names that activity class as its component. */
    public static Predicate<Intent> startsClass(Class<?> type) {
        return i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
    }

    /** The activity an intent starts: its component, or the one its filters resolve to (e.g. the IM's rong:// links). */
    public static String target(Intent i) {
        if (i.getComponent() != null) {
            return i.getComponent().getClassName();
        }
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** Waits until the app starts an activity of that class, then starts it as the system would. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup();
    }

    /**
     * The app's picker (MediaSelectorActivity), which caller has started for a result, with those files on the
     * phone (MediaStore's pictures, and its videos of 5 s for .mp4 files): the user ticks each, confirms with 完成 (a
     * single pick returns at once), and the picker's own result goes back to caller.
     */
    public static void pickMedia(Activity caller, String... paths) {
        Intent intent = startedForResult(caller, startsClass(MediaSelectorActivity.class));
        List<Object[]> pictures = new ArrayList<>();
        List<Object[]> videos = new ArrayList<>();
        for (String path : paths) {
            if (path.endsWith(".mp4")) {
                videos.add(new Object[]{path, 5000L});
            } else {
                pictures.add(new Object[]{path});
            }
        }
        mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures, MediaStore.Images.Media.DATA);
        mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION);
        MediaSelectorActivity picker = Robolectric.buildActivity(MediaSelectorActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_media);
        for (int i = 0; i < paths.length; i++) {
            tap(row(grid, i, 1920, View.MeasureSpec.EXACTLY));
        }
        if (!picker.isFinishing()) {
            tap(picker.findViewById(R.id.btn_media_done));
        }
        shadowOf(caller).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The MediaStore's rows under uri (Robolectric's own media provider is set aside: it lists every file under both). */
    private static void mediaStore(android.net.Uri uri, List<Object[]> rows, String... columns) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(java.util.Arrays.asList(columns));
        cursor.setResults(rows.toArray(new Object[0][]));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, cursor);
    }

    /** Keeps a started screen for closeAll; returns its activity. */
    public static <T extends Activity> T keep(ActivityController<T> c) {
        OPEN.add(c);
        return c.get();
    }

    /** Closes the screens kept since the last closeAll, newest first (so none hears the next test's broadcasts). */
    public static void closeAll() {
        Collections.reverse(OPEN);
        for (ActivityController<?> c : OPEN) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed
            }
        }
        OPEN.clear();
    }

    /** A tap at a user's pace (the app drops taps within 800 ms of the one before): 900 ms after the last. */
    public static void tap(View v) {
        tap(v, 900);
    }

    /** A tap gapMs after the one before, then the main looper runs what it set off. */
    public static void tap(View v, long gapMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gapMs));
        v.performClick();
        waitFor(() -> true);
    }

    /**
     * The fast-tap guard (MyUtils) remembers the last tap on the device clock, which starts again with each test
     * in this JVM: it is set to have seen its last tap at that time, as in a new process.
     */
    public static void forgetLastTap(long lastClickTime) {
        try {
            java.lang.reflect.Field f = MyUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(MyUtils.getInstance(), lastClickTime);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a shown plain dialog holding that text; returns its root view. */
    public static View dialogWith(String text) {
        View[] root = new View[1];
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) {
                root[0] = d.getWindow().getDecorView();
                return true;
            }
            return false;
        });
        return root[0];
    }

    /**
     * The row a list shows at that position, the list measured 1080 wide and height high (a MeasureSpec mode:
     * EXACTLY or AT_MOST) and laid out first.
     */
    public static View row(RecyclerView list, int position, int height, int mode) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, mode));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }

    /** Runs one of the app's HttpMethods calls and waits for its answer (fails on its error). */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<Subscriber<T>> request) {
        Object[] result = new Object[1];
        request.accept(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                result[0] = e;
            }

            @Override
            public void onNext(T t) {
                result[0] = t;
            }
        });
        waitFor(() -> result[0] != null);
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }
        return (T) result[0];
    }

    // ---- the backend, as other devices and parties see it ----

    /** The account signs in on a device of its own (user/login); cookie[0] gets the session. The answer, checked. */
    public static JsonObject login(Account a, String[] cookie) {
        return check(parse(http(BACKEND + "user/login",
                json("region", a.region, "phone", a.phone, "password", a.password).toString(), cookie)));
    }

    /** The account, signed in on its own device, calls a backend URL (GET when body is null); the answer. */
    public static JsonObject callAs(Account a, String url, JsonObject body) {
        String[] cookie = new String[1];
        login(a, cookie);
        return parse(http(url, body == null ? null : body.toString(), cookie));
    }

    /** The account's wallet as the backend holds it (the stand-in's operator view: money...). */
    public static JsonObject wallet(Account a) {
        return parse(operator("wallet?user_id=" + a.id, null)).getAsJsonObject("result");
    }

    /** The account's change balance as the wallet holds it. */
    public static String balance(Account a) {
        return wallet(a).get("money").getAsString();
    }

    /** The account's newest unpaid WeChat order as WeChat knows it (out_trade_no, prepay_id, total_fee). */
    public static JsonObject unpaidWeChatOrder(Account a) {
        JsonObject order = null;
        for (com.google.gson.JsonElement e : parse(operator("wxpay/orders?user_id=" + a.id, null))
                .getAsJsonArray("result")) {
            if (!e.getAsJsonObject().get("paid").getAsBoolean()) {
                order = e.getAsJsonObject();
            }
        }
        if (order == null) {
            throw new AssertionError("no unpaid WeChat order for " + a);
        }
        return order;
    }

    /**
     * Test-only: WeChat pays the account's newest unpaid WeChat order (its signed payment notice to the backend),
     * as no test device can pay with WeChat.
     */
    public static void weChatPaysNewest(Account a) {
        JsonObject order = unpaidWeChatOrder(a);
        String answer = weChatNotice(order.get("out_trade_no").getAsString(), order.get("total_fee").getAsString(),
                WX_API_KEY, false);
        if (!answer.contains("SUCCESS")) {
            throw new AssertionError("the backend refused WeChat's notice: " + answer);
        }
    }

    /**
     * WeChat's payment notice for an order, signed with key (its values in CDATA sections when cdata); returns
     * the backend's XML answer.
     */
    public static String weChatNotice(String outTradeNo, String totalFee, String key, boolean cdata) {
        Map<String, String> f = new TreeMap<>();
        f.put("appid", Constant1.WEIXIN_APP_ID);
        f.put("mch_id", "1900000109");
        f.put("nonce_str", Long.toHexString(System.nanoTime()));
        f.put("result_code", "SUCCESS");
        f.put("return_code", "SUCCESS");
        f.put("out_trade_no", outTradeNo);
        f.put("total_fee", totalFee);
        f.put("trade_type", "APP");
        f.put("transaction_id", "4200" + System.currentTimeMillis());
        StringBuilder signed = new StringBuilder();
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : f.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            xml.append('<').append(e.getKey()).append(cdata ? "><![CDATA[" : ">").append(e.getValue())
                    .append(cdata ? "]]></" : "</").append(e.getKey()).append('>');
        }
        xml.append("<sign>").append(md5(signed + "key=" + key)).append("</sign></xml>");
        return http("http://shopserver.example/payment/wxpaystandard/notify", xml.toString(), null, null);
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    /** A call over HTTP (GET when body is null, else a POST of the JSON body); cookie[0], when given, carries the session. */
    public static String http(String url, String body, String[] cookie) {
        return http(url, body, cookie, null);
    }

    /** The same, with the shop server's access-token header when accessToken is given; an XML body (starting "<") goes as XML. */
    public static String http(String url, String body, String[] cookie, String accessToken) {
        return http(url, body == null ? null : body.getBytes(StandardCharsets.UTF_8),
                body != null && body.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8",
                cookie, accessToken);
    }

    /**
     * A call over HTTP: a GET when body is null, else a POST of it as contentType; cookie[0], when given, carries
     * the session both ways; accessToken, when given, goes in the access-token header. Returns the answer's body
     * (the error body on an error status).
     */
    public static String http(String url, byte[] body, String contentType, String[] cookie, String accessToken) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (cookie != null && cookie[0] != null) {
                c.setRequestProperty("Cookie", cookie[0]);
            }
            if (accessToken != null) {
                c.setRequestProperty("access-token", accessToken);
            }
            if (body != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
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
