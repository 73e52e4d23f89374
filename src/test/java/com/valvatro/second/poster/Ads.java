package com.valvatro.second.poster;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.frag.ad.union.BaseCreatePosterFragment;
import com.valvatro.second.secondui.pay.InputPayPswDialog;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.wxapi.Constant1;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * What the poster tests share: the other parties on the stand-in (an advertiser whose poster the platform has
 * approved, money in an account), the backend's record of posters, and the user's steps on the screens.
 */
final class Ads {

    private static final String SHOP = "http://shopserver.example/";
    /** The merchant's WeChat Pay API key, shared by the backend and WeChat (stubs/server Wallet.WX_API_KEY). */
    private static final String WX_API_KEY = "stubserverWxPayApiKey0123456789a";

    private Ads() {
    }

    // ---- other parties ----

    /** The advertiser creates a link poster, pays it by WeChat and the platform approves it; returns its id. */
    static String runningPoster(AppTests.Account advertiser, String title, String bid) {
        String id = paidPoster(advertiser, title, bid);
        review(id, true);
        return id;
    }

    /** The advertiser creates a link poster of 200 clicks and pays it by WeChat; returns its id (under review). */
    static String paidPoster(AppTests.Account advertiser, String title, String bid) {
        JsonObject p = json("themeTitle", title, "themeImg", "http://imcloud.example/files/banner.jpg",
                "url", "http://web.example/ad", "bid", bid);
        p.addProperty("type", 2);
        p.addProperty("categoryId", 4);
        p.addProperty("totalClicks", 200);
        String[] s = session(advertiser);
        String id = ok(im(s, "advertising/create", p)).getAsJsonObject("result").get("id").getAsString();
        String price = new java.math.BigDecimal(bid).multiply(new java.math.BigDecimal(200)).setScale(2).toPlainString();
        JsonObject pay = json("ad_id", id, "total_money", price, "original_amount", price, "points", "0");
        pay.addProperty("pay_type", 3);
        ok(shop(s, "customer/ad/pay", pay));
        weChatPaysNewest(advertiser);
        return id;
    }

    /**
     * Test-only: WeChat pays the account's newest unpaid WeChat order (its signed payment notice to the
     * backend), as no test device can pay with WeChat.
     */
    static void weChatPaysNewest(AppTests.Account a) {
        JsonObject order = null;
        for (JsonElement e : new JsonParser().parse(AppTests.operator("wxpay/orders?user_id=" + a.id, null))
                .getAsJsonObject().getAsJsonArray("result")) {
            if (!e.getAsJsonObject().get("paid").getAsBoolean()) {
                order = e.getAsJsonObject();
            }
        }
        Map<String, String> f = new TreeMap<>();
        f.put("appid", Constant1.WEIXIN_APP_ID);
        f.put("mch_id", "1900000109");
        f.put("nonce_str", Long.toHexString(System.nanoTime()));
        f.put("result_code", "SUCCESS");
        f.put("return_code", "SUCCESS");
        f.put("out_trade_no", order.get("out_trade_no").getAsString());
        f.put("total_fee", order.get("total_fee").getAsString());
        f.put("trade_type", "APP");
        f.put("transaction_id", "4200" + System.currentTimeMillis());
        StringBuilder signed = new StringBuilder();
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : f.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            xml.append('<').append(e.getKey()).append('>').append(e.getValue()).append("</").append(e.getKey()).append('>');
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest((signed + "key=" + WX_API_KEY).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", x));
            }
            xml.append("<sign>").append(hex).append("</sign></xml>");
            HttpURLConnection c = (HttpURLConnection) new URL(SHOP + "payment/wxpaystandard/notify").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new AssertionError("the backend refused WeChat's notice");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The account buys a personal ad slot (on its own device) and WeChat pays it. */
    static void personalSlot(AppTests.Account a) {
        String[] s = session(a);
        String order = ok(im(s, "adsense/buy_location", json("buy_type_id", "1", "points", "0")))
                .getAsJsonObject("result").get("id").getAsString();
        JsonObject pay = json("ad_id", order, "total_money", "30.00", "original_amount", "30.00", "points", "0");
        pay.addProperty("pay_type", 3);
        ok(shop(s, "customer/ad/personagepay", pay));
        weChatPaysNewest(a);
    }

    static void review(String posterId, boolean pass) {
        JsonObject b = json("id", posterId);
        b.addProperty("pass", pass);
        ok(new JsonParser().parse(AppTests.operator("poster/review", b.toString())).getAsJsonObject());
    }

    /** The account's change holds that amount (a WeChat recharge, test-only) and it has that pay password. */
    static void moneyAndPayPassword(AppTests.Account a, String amount, String payPassword) {
        String[] s = session(a);
        ok(shop(s, "im/all/sendsms", json("phone", a.phone, "type", "1", "region", a.region)));
        ok(shop(s, "im/all/checksms", json("phone", a.phone, "type", "1", "code", AppTests.lastSmsCode(a.phone))));
        ok(shop(s, "customer/cash/modifypaypassword", json("type", "2", "new_password", payPassword)));
        ok(shop(s, "payment/wxpaystandard/recharge", json("money", amount)));
        weChatPaysNewest(a);
    }

    /** The account makes a group with the others (on its own device); returns the group id. */
    static String group(AppTests.Account owner, String name, AppTests.Account... members) {
        JsonObject b = json("name", name);
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (AppTests.Account m : members) {
            ids.add(m.id);
        }
        b.add("memberIds", ids);
        return ok(im(session(owner), "group/create", b)).getAsJsonObject("result").get("id").getAsString();
    }

    /** The backend's record of a user's posters, claims and personal slots. */
    static JsonObject held(AppTests.Account a) {
        return ok(new JsonParser().parse(AppTests.operator("poster/slots?user_id=" + a.id, null)).getAsJsonObject())
                .getAsJsonObject("result");
    }

    static String balance(AppTests.Account a) {
        return new JsonParser().parse(AppTests.operator("wallet?user_id=" + a.id, null)).getAsJsonObject()
                .getAsJsonObject("result").get("money").getAsString();
    }

    /** {cookie, access token, IM token} of a sign-in of the account on its own device. */
    static String[] session(AppTests.Account a) {
        String[] cookie = new String[1];
        JsonObject login = ok(http(AppTests.BACKEND + "user/login",
                json("region", a.region, "phone", a.phone, "password", a.password).toString(), cookie, null));
        JsonObject r = login.getAsJsonObject("result");
        return new String[]{cookie[0], r.get("access_token").getAsString(), r.get("token").getAsString()};
    }

    static JsonObject im(String[] session, String path, JsonObject body) {
        return http(AppTests.BACKEND + path, body.toString(), new String[]{session[0]}, null);
    }

    static JsonObject shop(String[] session, String path, JsonObject body) {
        return http(SHOP + path, body.toString(), null, session[1]);
    }

    static JsonObject ok(JsonObject answer) {
        if (answer.get("code").getAsInt() != 200) {
            throw new AssertionError("refused: " + answer);
        }
        return answer;
    }

    static JsonObject json(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JsonObject http(String url, String body, String[] cookie, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (cookie != null && cookie[0] != null) {
                c.setRequestProperty("Cookie", cookie[0]);
            }
            if (token != null) {
                c.setRequestProperty("access-token", token);
            }
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            String set = c.getHeaderField("Set-Cookie");
            if (cookie != null && set != null) {
                cookie[0] = set.split(";", 2)[0];
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            }
            return new JsonParser().parse(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError("calling " + url + " failed", e);
        }
    }

    /** The body of a GET. */
    static String getText(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError("calling " + url + " failed", e);
        }
    }

    // ---- the screens ----

    /** A tap at a user's pace (the app drops taps less than 800 ms apart). */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        AppTests.waitFor(() -> true);
    }

    /** Waits until the app starts an activity of that class, then starts it as the system would. */
    static <T extends Activity> T open(Class<T> type) {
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
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** The fragment of that class the screen shows (at any depth), once its view is up. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T hosted(FragmentActivity a, Class<T> type) {
        Fragment[] found = new Fragment[1];
        AppTests.waitFor(() -> (found[0] = find(a.getSupportFragmentManager().getFragments(), type)) != null
                && found[0].getView() != null);
        return (T) found[0];
    }

    private static Fragment find(java.util.List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    // ---- the poster form ----

    /** Fills the form: title, a banner from the album (cropped), the first category, bid and click count. */
    static void fill(BaseCreatePosterFragment form, String title, String bid, String clicks) {
        View v = form.getView();
        ((EditText) v.findViewById(R.id.et_poster_title)).setText(title);
        FragmentActivity a = form.getActivity();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        tap(v.findViewById(R.id.btn_poster_banner));
        fromAlbum(a, "banner.jpg");
        ShadowActivity sa = shadowOf(a);
        Intent crop = forResult(a, i -> "com.android.camera.action.CROP".equals(i.getAction()));
        jpeg(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent());
        tap(v.findViewById(R.id.tv_poster_type));
        View[] ok = new View[1];
        AppTests.waitFor(() -> ShadowDialog.getLatestDialog() != null && (ok[0] = withText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")) != null);
        tap(ok[0]);
        ((EditText) v.findViewById(R.id.et_poster_out_price)).setText(bid);
        ((EditText) v.findViewById(R.id.et_poster_count)).setText(clicks);
    }

    /** Picks the album in the photo options the app shows, and answers the album screen with a new photo. */
    static void fromAlbum(Activity a, String name) {
        ListView options = (ListView) ofType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        options.performItemClick(null, 1, 1);
        Intent pick = forResult(a, i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("MediaSelectorActivity"));
        File photo = jpeg(new File(a.getCacheDir(), name));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("key_result_data",
                new ArrayList<>(Collections.singletonList(photo.getPath()))));
    }

    /** Pays the pay dialog the host shows from the change, with the pay password. */
    static void payFromBalance(Fragment host, String password) {
        AppTests.waitFor(() -> host.getChildFragmentManager().findFragmentByTag("payDialogFragment") != null);
        PayDialogFragment pay = (PayDialogFragment) host.getChildFragmentManager().findFragmentByTag("payDialogFragment");
        TextView change = pay.getView().findViewById(R.id.tv_change);
        AppTests.waitFor(() -> change.getText().toString().contains("剩余"));
        tap(pay.getView().findViewById(R.id.rl_pay_type));
        tap(pay.getView().findViewById(R.id.rl_balance));
        tap(pay.getView().findViewById(R.id.btn_sure_pay));
        AppTests.waitFor(() -> pay.getChildFragmentManager().findFragmentByTag("InputPayPswDialog") != null);
        InputPayPswDialog dialog = (InputPayPswDialog) pay.getChildFragmentManager().findFragmentByTag("InputPayPswDialog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) dialog.getView().findViewById(R.id.edit_password)).setText(password);
    }

    /** Waits until the app starts an activity for a result with an intent that matches; returns that intent. */
    static Intent forResult(Activity a, java.util.function.Predicate<Intent> matches) {
        Intent[] found = new Intent[1];
        AppTests.waitFor(() -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
                if (matches.test(next.intent)) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static File jpeg(File f) {
        try {
            f.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
            return f;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static View ofType(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = ofType(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The list (recyclerView) of the shown fragment of that class once it has a row with the text. */
    static RecyclerView listShowing(FragmentActivity a, Class<? extends Fragment> type, String text) {
        RecyclerView[] found = new RecyclerView[1];
        AppTests.waitFor(() -> {
            java.util.List<Fragment> all = new ArrayList<>();
            collect(a.getSupportFragmentManager().getFragments(), all);
            for (Fragment f : all) {
                if (type.isInstance(f) && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                    if (list != null && rowWith(list, text) >= 0) {
                        found[0] = list;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private static void collect(java.util.List<Fragment> fragments, java.util.List<Fragment> all) {
        for (Fragment f : fragments) {
            all.add(f);
            if (f.isAdded()) {
                collect(f.getChildFragmentManager().getFragments(), all);
            }
        }
    }

    /** The row a list shows at that position (laid out first). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The position of the first row of the list that shows the text, or -1. */
    static int rowWith(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (withText(row(list, i), text) != null) {
                return i;
            }
        }
        return -1;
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
}
