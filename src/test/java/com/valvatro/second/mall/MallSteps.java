package com.valvatro.second.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.bean.wallet.BaseBankBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.pay.InputPayPswDialog;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.ui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

/** The user's steps on the mall's screens, and what the tests set up or read on the stand-ins. */
final class MallSteps {

    static final String SHOP = "http://shopserver.example/";

    private MallSteps() {
    }

    /** Signs in from the launcher and opens the 发现 tab. */
    static MainActivity findTab(AppTests.Account a) {
        newProcess();
        MainActivity main = AppTests.signIn(a).get();
        tap(((ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(0)).getChildAt(2));
        return main;
    }

    /** Robolectric keeps the app's singletons between tests: the double-tap guard starts afresh. */
    static void newProcess() {
        AppTests.forgetLastTap(-10000L);
    }

    /** A tap at a user's pace (the app drops taps within 800 ms of the one before). */
    static void tap(View v) {
        AppTests.tap(v);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Waits until the app starts an activity of that class; returns its intent. */
    static Intent started(Class<? extends Activity> type) {
        return AppTests.started(type);
    }

    /** Waits until the app starts an activity with an intent that matches; returns it. */
    static Intent started(java.util.function.Predicate<Intent> matches) {
        return AppTests.started(matches);
    }

    /** Starts the screen the app asked for, as the system would. */
    static <T extends Activity> T open(Class<T> type) {
        return AppTests.open(type).get();
    }

    static View withText(View root, String text) {
        return AppTests.shownWithText(root, text);
    }

    static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    /** The row a list shows at that position, laid out. */
    static View row(RecyclerView list, int position) {
        return AppTests.row(list, position, 4000, View.MeasureSpec.EXACTLY);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return AppTests.toast();
    }

    // ---- the web mall ----

    /** The page the mall screen shows (the X5 stand-in's browser). */
    static String pageUrl(ShoppingWebActivity web) {
        return shadowOf(webView(web)).getLastLoadedUrl();
    }

    /**
     * The H5 page calls the app's JS bridge "app" (as window.app.name(arg) does), on the browser's
     * own bridge thread.
     */
    static void bridge(ShoppingWebActivity web, String name, String... args) {
        Object app = shadowOf(webView(web)).getJavascriptInterface("app");
        assertNotNull("no JS bridge \"app\"", app);
        Throwable[] failed = new Throwable[1];
        Thread page = new Thread(() -> {
            try {
                Class<?>[] types = new Class<?>[args.length];
                java.util.Arrays.fill(types, String.class);
                Method m = app.getClass().getMethod(name, types);
                m.setAccessible(true);
                m.invoke(app, (Object[]) args);
            } catch (ReflectiveOperationException e) {
                failed[0] = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            }
        }, "JavaBridge");
        page.start();
        try {
            page.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failed[0] != null) {
            throw new AssertionError(failed[0]);
        }
        AppTests.waitFor(() -> true);
    }

    private static android.webkit.WebView webView(ShoppingWebActivity web) {
        return (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.ids_shop)).getChildAt(0);
    }

    /** The shop's token the app holds (its H5 pages get it in the URL). */
    static String token() {
        return SpUtils.getCache(RuntimeEnvironment.getApplication(), "access_token");
    }

    // ---- paying ----

    /** Pays what the PayDialogFragment shows from the change, with the pay password. */
    static void payFromChange(FragmentManager fm, String payPassword) {
        AppTests.waitFor(() -> fm.findFragmentByTag("payDialogFragment") != null);
        PayDialogFragment pay = (PayDialogFragment) fm.findFragmentByTag("payDialogFragment");
        AppTests.waitFor(() -> pay.getView() != null
                && ((TextView) pay.getView().findViewById(R.id.tv_change)).getText().length() > 0);
        tap(pay.getView().findViewById(R.id.rl_pay_type));
        tap(pay.getView().findViewById(R.id.rl_balance));
        tap(pay.getView().findViewById(R.id.btn_sure_pay));
        AppTests.waitFor(() -> pay.getChildFragmentManager().findFragmentByTag("InputPayPswDialog") != null);
        InputPayPswDialog password = (InputPayPswDialog) pay.getChildFragmentManager().findFragmentByTag("InputPayPswDialog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ((EditText) password.getView().findViewById(R.id.edit_password)).setText(payPassword);
        AppTests.waitFor(() -> true);
    }

    /**
     * The signed-in user's change holds that amount and has that pay password: set through the app's own
     * calls, the recharge paid by WeChat (test-only, as no test device has WeChat).
     */
    static void moneyAndPayPassword(AppTests.Account a, String amount, String payPassword) {
        HttpMethods http = HttpMethods.getInstance();
        AppTests.<BaseResponse>await(s -> http.sendsms(a.phone, 1, "86", s));
        String code = AppTests.lastSmsCode(a.phone);
        AppTests.<BaseResponse>await(s -> http.checksms(a.phone, 1, code, s));
        AppTests.<BaseBankBean>await(s -> http.setPayPassword(payPassword, s));
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("isSetPayPwd", true).commit();
        AppTests.<WXStartPayResponse>await(s -> http.balanceRecharge(amount, s));
        weChatPaysNewest(a);
    }

    /** Test-only: WeChat pays the account's newest unpaid WeChat order (its signed notice to the backend). */
    static void weChatPaysNewest(AppTests.Account a) {
        AppTests.weChatPaysNewest(a);
    }

    /** A delivery address of the signed-in user (the first one is the default). */
    static void address(String name, String phone, String province, String city, String detail) {
        JsonObject b = json("first_name", name, "telephone", phone, "areaCode", "86", "addressState", province,
                "city", city, "street1", "", "street2", detail, "isDefaultActive", "1", "area_id", "330106");
        b.addProperty("address_id", 0);
        JsonObject r = shop("customer/address/save", b);
        assertEquals(r.toString(), 200, r.get("code").getAsInt());
    }

    // ---- the stand-ins ----

    /** The catalogue's product of that name on the boutique page: {shopId, productId}. */
    static String[] product(String name) {
        JsonObject home = new JsonParser().parse(http(SHOP + "cms/home/newgetioshome", null, null)).getAsJsonObject();
        for (JsonElement s : home.getAsJsonObject("data").getAsJsonArray("goods_shop")) {
            for (JsonElement g : s.getAsJsonObject().getAsJsonArray("goods")) {
                if (name.equals(g.getAsJsonObject().get("name").getAsString())) {
                    return new String[]{s.getAsJsonObject().getAsJsonObject("shop").get("id").getAsString(),
                            g.getAsJsonObject().get("product_id").getAsString()};
                }
            }
        }
        throw new AssertionError("no product " + name);
    }

    /** What the shop server holds for the user: orders, addresses, cart. */
    static JsonObject held(AppTests.Account a) {
        return result(AppTests.operator("mall/user?user_id=" + a.id, null));
    }

    static String balance(AppTests.Account a) {
        return AppTests.balance(a);
    }

    static JsonObject result(String answer) {
        JsonObject o = new JsonParser().parse(answer).getAsJsonObject();
        assertEquals(answer, 200, o.get("code").getAsInt());
        return o.has("result") && o.get("result").isJsonObject() ? o.getAsJsonObject("result") : o;
    }

    /** The signed-in app's call to the shop server (with its access token). */
    static JsonObject shop(String path, JsonObject body) {
        return new JsonParser().parse(http(SHOP + path, body == null ? null : body.toString(), token()))
                .getAsJsonObject();
    }

    static JsonObject json(String... kv) {
        return AppTests.json(kv);
    }

    static String http(String url, String body, String accessToken) {
        return http(url, body, accessToken, null);
    }

    /** A call over HTTP; cookie[0], when given, carries the session both ways. */
    static String http(String url, String body, String accessToken, String[] cookie) {
        return AppTests.http(url, body, cookie, accessToken);
    }
}
