package com.valvatro.second.poster;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.frag.ad.union.BaseCreatePosterFragment;
import com.valvatro.second.secondui.pay.InputPayPswDialog;
import com.valvatro.second.secondui.pay.PayDialogFragment;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * What the poster tests share: the other parties on the stand-in (an advertiser whose poster the platform has
 * approved, money in an account), the backend's record of posters, and the user's steps on the screens.
 */
final class Ads {

    private static final String SHOP = "http://shopserver.example/";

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
        AppTests.weChatPaysNewest(a);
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
        ok(AppTests.parse(AppTests.operator("poster/review", b.toString())));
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
        return ok(AppTests.parse(AppTests.operator("poster/slots?user_id=" + a.id, null))).getAsJsonObject("result");
    }

    static String balance(AppTests.Account a) {
        return AppTests.balance(a);
    }

    /** {cookie, access token, IM token} of a sign-in of the account on its own device. */
    static String[] session(AppTests.Account a) {
        String[] cookie = new String[1];
        JsonObject r = AppTests.login(a, cookie).getAsJsonObject("result");
        return new String[]{cookie[0], r.get("access_token").getAsString(), r.get("token").getAsString()};
    }

    static JsonObject im(String[] session, String path, JsonObject body) {
        return AppTests.parse(AppTests.http(AppTests.BACKEND + path, body.toString(), new String[]{session[0]}, null));
    }

    static JsonObject shop(String[] session, String path, JsonObject body) {
        return AppTests.parse(AppTests.http(SHOP + path, body.toString(), null, session[1]));
    }

    static JsonObject ok(JsonObject answer) {
        return AppTests.check(answer);
    }

    static JsonObject json(String... kv) {
        return AppTests.json(kv);
    }

    /** The body of a GET. */
    static String getText(String url) {
        return AppTests.http(url, null, null);
    }

    // ---- the screens ----

    /** A tap at a user's pace (the app drops taps less than 800 ms apart). */
    static void tap(View v) {
        AppTests.tap(v, 1000);
    }

    /** Waits until the app starts an activity of that class, then starts it as the system would. */
    static <T extends Activity> T open(Class<T> type) {
        return AppTests.open(type).get();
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

    /** Picks the album in the photo options the app shows, and there the new photos of those names. */
    static void fromAlbum(Activity a, String... names) {
        ListView options = AppTests.ofType(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        options.performItemClick(null, 1, 1);
        String[] paths = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            paths[i] = jpeg(new File(a.getCacheDir(), names[i])).getPath();
        }
        AppTests.pickMedia(a, paths);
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
        return AppTests.startedForResult(a, matches);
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
        return AppTests.row(list, position, 20000, View.MeasureSpec.AT_MOST);
    }

    /**
     * Taps the list's row that shows the text, laid out right before the tap: the union lists every test's posters,
     * more than the screen shows, and the screen's own layout during a tap's pause recycles the rows below its fold.
     */
    static void tapRowWith(RecyclerView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        row(list, rowWith(list, text)).performClick();
        AppTests.waitFor(() -> true);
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
        return AppTests.withText(root, text);
    }
}
