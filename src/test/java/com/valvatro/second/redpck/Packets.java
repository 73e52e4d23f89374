package com.valvatro.second.redpck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatro.second.AppTests;
import com.valvatro.second.R;
import com.valvatro.second.secondui.pay.InputPayPswDialog;
import com.valvatro.second.server.utils.MD5;
import com.valvatro.second.ui.activity.MainActivity;
import com.valvatro.second.wallet.WeChatPay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the red-packet tests share: an account acting from its own device (its backend and IM calls), money and
 * a pay password put in place the way the app's calls do it, and the user's steps on the app's screens.
 */
final class Packets {

    static final String SHOP = "https://shopserver.example/";
    static final String CLOUD = "http://imcloud.example/";
    static final String PASSWORD = "135790";

    private Packets() {
    }

    /** The account signed in on a device of its own. */
    static final class Device {
        final AppTests.Account account;
        final String cookie;
        final String accessToken;
        final String imToken;

        Device(AppTests.Account a) {
            account = a;
            String[] c = new String[1];
            JsonObject r = AppTests.login(a, c).getAsJsonObject("result");
            cookie = c[0];
            accessToken = r.get("access_token").getAsString();
            imToken = r.get("token").getAsString();
        }

        JsonObject im(String path, JsonObject body) {
            return http(AppTests.BACKEND + path, body, new String[]{cookie}, null);
        }

        JsonObject shop(String path, JsonObject body) {
            return http(SHOP + path, body, null, accessToken);
        }

        /** Sets the pay password as the wallet does (an SMS code to the phone first). */
        Device payPassword() {
            JsonObject sms = json("phone", account.phone, "region", "86");
            sms.addProperty("type", 1);
            check(shop("im/all/sendsms", sms));
            JsonObject code = json("phone", account.phone, "code", AppTests.lastSmsCode(account.phone));
            code.addProperty("type", 1);
            check(shop("im/all/checksms", code));
            JsonObject set = json("new_password", PASSWORD);
            set.addProperty("type", 2);
            check(shop("customer/cash/modifypaypassword", set));
            return this;
        }

        /** Recharges the change balance by WeChat; the test plays WeChat's payment notice. */
        Device fund(String money) {
            check(shop("payment/wxpaystandard/recharge", json("money", money)));
            JsonObject order = AppTests.unpaidWeChatOrder(account);
            WeChatPay.notice(order.get("out_trade_no").getAsString(), order.get("total_fee").getAsInt(),
                    WeChatPay.API_KEY);
            return this;
        }

        /** Sends a red packet as the app does: checks the pay password, pays, then sends its message. */
        String sendPacket(int conversationType, String targetId, JsonObject order) {
            check(shop("customer/cash/checkpaypassword", json("pay_password", PASSWORD)));
            order.addProperty("pay_type", "1");
            String id = check(shop(conversationType == 1 ? "im/redpacket/addperson" : "im/redpacket/addgroup", order))
                    .getAsJsonObject("data").get("red_packet_id").getAsString();
            JsonObject content = json("redPckId", id, "remark", "恭喜发财", "redStatus", "0",
                    "type", conversationType == 1 ? "private_red_pck" : "group_red_pck");
            JsonObject send = json("token", imToken, "targetId", targetId, "objectName", "second:redPacket",
                    "content", content.toString());
            send.addProperty("conversationType", conversationType);
            check(http(CLOUD + "send", send, null, null));
            return id;
        }

        /** Grabs a packet of the square: the one it offers, then opens it; returns its id. */
        String grabSquare() {
            String id = check(shop("im/redpacket/receivemarketindex", signed())).getAsJsonObject("data")
                    .get("red_packet_id").getAsString();
            JsonObject open = signed();
            open.addProperty("red_packet_id", id);
            check(shop("im/redpacket/receivemarket", open));
            return id;
        }
    }

    /** The square's signature of now, as the app makes it. */
    static JsonObject signed() {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return json("time", time, "sign", MD5.encrypt(time + "YOUR_SIGN_SALT", true));
    }

    /** Packets made from now on expire after that many seconds (the stand-in's setting). */
    static void expiry(long seconds) {
        JsonObject body = new JsonObject();
        body.addProperty("expiry_seconds", seconds);
        check(AppTests.parse(AppTests.operator("redpacket/settings", body.toString())));
    }

    /** The position of the list row that shows the text (waits for it). */
    static int rowWith(ListView list, String text) {
        int[] found = {-1};
        AppTests.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (withText(list.getAdapter().getView(i, null, list), text) != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A's and B's accounts, friends on the backend. */
    static void makeFriends(Device a, Device b) {
        check(b.im("friendship/invite", json("friendId", a.account.id, "message", "hi")));
        check(a.im("friendship/agree", json("friendId", b.account.id)));
    }

    /** A group of the owner with the members; returns its id. */
    static String makeGroup(Device owner, AppTests.Account... members) {
        JsonObject body = json("name", "红包群");
        JsonArray ids = new JsonArray();
        for (AppTests.Account m : members) {
            ids.add(m.id);
        }
        body.add("memberIds", ids);
        return check(owner.im("group/create", body)).getAsJsonObject("result").get("id").getAsString();
    }

    /** The account's change balance as the backend holds it. */
    static String balance(AppTests.Account a) {
        return AppTests.balance(a);
    }

    /** A packet as the backend holds it (status, balance, refunded, grabs). */
    static JsonObject packet(String id) {
        return backend("redpacket?id=" + id);
    }

    private static JsonObject backend(String operatorPath) {
        return check(AppTests.parse(AppTests.operator(operatorPath, null))).getAsJsonObject("result");
    }

    /** The red-packet messages the IM cloud holds for the account. */
    static List<JsonObject> packetMessages(AppTests.Account a) {
        return messages(a, "second:redPacket");
    }

    /** The contents of the messages of that object name the IM cloud holds for the account. */
    static List<JsonObject> messages(AppTests.Account a, String objectName) {
        JsonObject r = http(CLOUD + "poll?after=0&token=" + new Device(a).imToken, null, null, null);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : r.getAsJsonArray("messages")) {
            if (objectName.equals(e.getAsJsonObject().get("objectName").getAsString())) {
                found.add(new JsonParser().parse(e.getAsJsonObject().get("content").getAsString()).getAsJsonObject());
            }
        }
        return found;
    }

    // ---- the app ----

    static void closeAll() {
        AppTests.closeAll();
    }

    /**
     * Signs in from the launcher; returns the main screen. The pay password was set on this device before (the
     * app keeps that in its "isSetPayPwd" preference).
     */
    static MainActivity signIn(AppTests.Account a) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("isSetPayPwd", true).commit();
        return keep(AppTests.signIn(a));
    }

    static <T extends Activity> T keep(ActivityController<T> c) {
        return AppTests.keep(c);
    }

    /** The next screen the app started of that class, created from the app's own intent. */
    static <T extends Activity> T next(Class<T> cls) {
        return keep(Robolectric.buildActivity(cls, started(cls)).setup());
    }

    static Intent started(Class<?> cls) {
        return AppTests.started(AppTests.startsClass(cls));
    }

    /** A user's tap, a moment after the one before (the app drops taps that follow too fast). */
    static void tap(View v) {
        AppTests.tap(v);
    }

    static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The row a list shows at that position (laid out first). */
    static View row(RecyclerView list, int position) {
        return AppTests.row(list, position, 5000, View.MeasureSpec.AT_MOST);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly that text. */
    static TextView withText(View root, String text) {
        return AppTests.withText(root, text);
    }

    /** Waits for the dialog fragment of that class (in the activity or any of its fragments) to show. */
    static <T extends DialogFragment> T dialog(FragmentActivity a, Class<T> cls) {
        Object[] found = new Object[1];
        AppTests.waitFor(() -> (found[0] = find(a.getSupportFragmentManager().getFragments(), cls)) != null);
        return cls.cast(found[0]);
    }

    private static Object find(List<Fragment> fragments, Class<?> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f) && f.getView() != null && f.isResumed()) {
                return f;
            }
            Object inner = find(f.getChildFragmentManager().getFragments(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Types the pay password into the password dialog once it shows (at a user's pace, after its keyboard). */
    static void typePassword(FragmentActivity a, String password) {
        InputPayPswDialog input = dialog(a, InputPayPswDialog.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((EditText) input.getView().findViewById(R.id.edit_password)).setText(password);
    }

    /** Waits for a shown plain dialog holding that text; returns its root view. */
    static View dialogWith(String text) {
        return AppTests.dialogWith(text);
    }

    static void waitForToast(String text) {
        AppTests.waitForToast(text);
    }

    // ---- plumbing ----

    static JsonObject json(String... kv) {
        return AppTests.json(kv);
    }

    static JsonObject check(JsonObject answer) {
        return AppTests.check(answer);
    }

    private static JsonObject http(String url, JsonObject body, String[] cookie, String accessToken) {
        return AppTests.parse(AppTests.http(url, body == null ? null : body.toString(), cookie, accessToken));
    }
}
