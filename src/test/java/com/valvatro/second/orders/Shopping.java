package com.valvatro.second.orders;

import static com.valvatro.second.AppTests.http;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvatro.second.AppTests;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests of "my orders" share: the mall's other parties on the stand-in (a shop and its goods, the
 * shop sending an order, WeChat paying), the account acting from its own device on the shop server, and the
 * user's steps on the screens.
 */
final class Shopping {

    private static final String SHOP = "http://shopserver.example/";

    private Shopping() {
    }

    // ---- the mall's other parties (operator calls) ----

    /** A shop opens with a product at that price; returns {shopId, productId}. */
    static String[] shopWithProduct(String shop, String product, String price) {
        String shopId = result(AppTests.operator("mall/shop", json("name", shop).toString())).get("id").getAsString();
        String productId = result(AppTests.operator("mall/product",
                json("shop_id", shopId, "name", product, "price", price).toString())).get("id").getAsString();
        return new String[]{shopId, productId};
    }

    /** The account checks out the product (to its default address); returns the order's increment id. */
    static String order(AppTests.Account a, String[] shopProduct, int qty) {
        JsonObject body = json("user_id", a.id, "shop_id", shopProduct[0]);
        JsonArray items = new JsonArray();
        JsonObject item = json("product_id", shopProduct[1]);
        item.addProperty("qty", qty);
        items.add(item);
        body.add("items", items);
        return result(AppTests.operator("mall/order", body.toString())).get("increment_id").getAsString();
    }

    /** The shop sends a paid order. */
    static void ship(String incrementId) {
        result(AppTests.operator("mall/ship", json("increment_id", incrementId).toString()));
    }

    /** The shop answers an after-sale: agree, refuse or receive (the returned goods). */
    static void afterSale(String cancelId, String action) {
        result(AppTests.operator("mall/aftersale", json("cancel_id", cancelId, "action", action).toString()));
    }

    /** What the shop server holds for the account: orders (deleted too), addresses, follows, cart. */
    static JsonObject held(AppTests.Account a) {
        return result(AppTests.operator("mall/user?user_id=" + a.id, null));
    }

    /** The order as the shop server holds it. */
    static JsonObject heldOrder(AppTests.Account a, String incrementId) {
        for (JsonElement e : held(a).getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("increment_id").getAsString().equals(incrementId)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + incrementId);
    }

    static int status(AppTests.Account a, String incrementId) {
        return heldOrder(a, incrementId).get("status").getAsInt();
    }

    /** The account's change balance as the wallet holds it. */
    static String balance(AppTests.Account a) {
        return AppTests.balance(a);
    }

    // ---- the account on its own device ----

    /** The account signs in on its own device and calls the shop server (GET when body is null). */
    static JsonObject call(AppTests.Account a, String path, JsonObject body) {
        String token = AppTests.login(a, null).getAsJsonObject("result").get("access_token").getAsString();
        return parse(http(SHOP + path, body == null ? null : body.toString(), null, token));
    }

    /** The account signs in on its own device and calls a backend host other than the shop (IM, sns). */
    static JsonObject backend(AppTests.Account a, String url, JsonObject body) {
        return AppTests.callAs(a, url, body);
    }

    /** A GET of a URL, its body. */
    static String get(String url) {
        return AppTests.http(url, null, null);
    }

    static JsonObject data(JsonObject answer) {
        if (answer.get("code").getAsInt() != 200) {
            throw new AssertionError("refused: " + answer);
        }
        return answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : answer;
    }

    /** A delivery address of the account (the first one becomes the default); returns its id. */
    static String address(AppTests.Account a, String name, String phone, String province, String city,
                          String county, String detail) {
        JsonObject body = json("first_name", name, "telephone", phone, "areaCode", "86", "addressState", province,
                "city", city, "street1", county, "street2", detail, "isDefaultActive", "2", "area_id", "440305");
        body.addProperty("address_id", 0);
        return data(call(a, "customer/address/save", body)).get("address_id").getAsString();
    }

    /**
     * Test-only: WeChat pays the order (the backend's WeChat Pay order for it, then WeChat's signed payment
     * notice), as no test device can pay with WeChat.
     */
    static void payByWeChat(AppTests.Account a, String incrementId) {
        data(call(a, "payment/wxpaystandard/start", json("increment_id", incrementId)));
        AppTests.weChatPaysNewest(a);
    }

    /** The account's change holds that amount (a WeChat recharge, test-only) and it has that pay password. */
    static void moneyAndPayPassword(AppTests.Account a, String amount, String payPassword) {
        data(call(a, "im/all/sendsms", json("phone", a.phone, "type", "1", "region", a.region)));
        data(call(a, "im/all/checksms", json("phone", a.phone, "type", "1", "code", AppTests.lastSmsCode(a.phone))));
        data(call(a, "customer/cash/modifypaypassword", json("type", "2", "new_password", payPassword)));
        data(call(a, "payment/wxpaystandard/recharge", json("money", amount)));
        AppTests.weChatPaysNewest(a);
    }

    // ---- the screens ----

    /** Waits until the app starts an activity of that class, then starts it as the system would. */
    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, AppTests.started(i -> type.getName().equals(AppTests.target(i))))
                .setup().get();
    }

    /** The intent the activity started for a result last, checked to be for that class. */
    static Intent startedForResult(Activity from, Class<? extends Activity> type) {
        return AppTests.startedForResult(from, AppTests.startsClass(type));
    }

    /** Starts the screen an activity asked for with startActivityForResult. */
    static <T extends Activity> T openForResult(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, startedForResult(from, type)).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void returnResult(Activity from, Activity finished, Class<? extends Activity> type) {
        AppTests.waitFor(finished::isFinishing);
        Intent started = new Intent(from, type);
        shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppTests.waitFor(() -> true);
    }

    /**
     * Each test plays a newly started app, but Robolectric keeps the app's singletons between the tests of a run
     * while it starts the clock again: the double-tap guard would still hold the last tap of the test before.
     */
    static void newProcess() {
        AppTests.forgetLastTap(-10000L);
    }

    /** Lets the app's clock run on for that long (delayed work due meanwhile runs). */
    static void pause(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Taps a view as a user would: not within the app's double-tap guard (800 ms) of the previous tap. */
    static void tap(View v) {
        AppTests.tap(v);
    }

    /** The first view under root that shows exactly this text. */
    static View withText(View root, String text) {
        return AppTests.shownWithText(root, text);
    }

    /** Taps the view that shows this text in the newest showing dialog that has one. */
    static void tapInDialog(String text) {
        View v = null;
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0 && v == null; i--) {
            if (shown.get(i).isShowing()) {
                v = withText(shown.get(i).getWindow().getDecorView(), text);
            }
        }
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the latest dialog");
        }
        tap(v);
    }

    /** The view with that id in the newest showing dialog that has one. */
    @SuppressWarnings("unchecked")
    static <V extends View> V latestDialogView(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) {
                return (V) v;
            }
        }
        throw new AssertionError("no showing dialog has that view");
    }

    /** The row a list shows at that position, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            list.layout(0, 0, 1080, 1920);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The text of the latest toast. */
    static String toast() {
        return AppTests.toast();
    }

    /** The rows of data a list shows (not its header, empty or load-more views). */
    static int rows(RecyclerView list) {
        if (list.getAdapter() instanceof com.chad.library.adapter.base.BaseQuickAdapter) {
            return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
        }
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    // ---- plumbing ----

    static JsonObject json(String... kv) {
        return AppTests.json(kv);
    }

    static JsonObject parse(String s) {
        return AppTests.parse(s);
    }

    static JsonObject result(String answer) {
        JsonObject o = parse(answer);
        if (o.get("code").getAsInt() != 200) {
            throw new AssertionError("refused: " + answer);
        }
        return o.has("result") && o.get("result").isJsonObject() ? o.getAsJsonObject("result") : o;
    }
}
