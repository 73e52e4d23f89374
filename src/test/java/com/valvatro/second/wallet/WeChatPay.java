package com.valvatro.second.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valvatro.second.AppTests;
import com.valvatro.second.wxapi.Constant1;
import com.valvatro.second.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test-only: plays WeChat for a WeChat Pay order the app placed, which no test device can pay (it has no
 * WeChat). It sends WeChat's payment notice to the backend stand-in, signed with the merchant's API key, and
 * WeChat's answer to the app (WXPayEntryActivity). This is the one way money enters an account in the tests.
 * Other areas' tests may use it for their own WeChat orders (pay(account, the extData their screen sends)).
 */
public final class WeChatPay {

    /** The merchant's WeChat Pay API key, which the backend shares with WeChat (stubs/server Wallet.WX_API_KEY). */
    public static final String API_KEY = AppTests.WX_API_KEY;

    private WeChatPay() {
    }

    /** The account's WeChat orders as WeChat knows them (out_trade_no, prepay_id, total_fee, paid). */
    public static JsonArray orders(AppTests.Account a) {
        return AppTests.parse(AppTests.operator("wxpay/orders?user_id=" + a.id, null)).getAsJsonArray("result");
    }

    /** Pays the account's newest unpaid recharge: WeChat's notice to the backend, then its answer to the app. */
    public static void payNewest(AppTests.Account a) {
        pay(a, "Recharge");
    }

    /** Pays the account's newest unpaid order; extData is what the app's PayReq carried (WXPayEntryActivity). */
    public static void pay(AppTests.Account a, String extData) {
        JsonObject order = AppTests.unpaidWeChatOrder(a);
        String answer = notice(order.get("out_trade_no").getAsString(), order.get("total_fee").getAsInt(), API_KEY);
        if (!answer.contains("SUCCESS")) {
            throw new AssertionError("the backend refused WeChat's notice: " + answer);
        }
        answerApp(order.get("prepay_id").getAsString(), extData);
    }

    /** WeChat's payment notice for an order, signed with key; returns the backend's XML answer. */
    public static String notice(String outTradeNo, int totalFee, String key) {
        return AppTests.weChatNotice(outTradeNo, String.valueOf(totalFee), key, true);
    }

    /** WeChat's answer to the app after paying (errCode 0), as the SDK delivers it to WXPayEntryActivity. */
    private static void answerApp(String prepayId, String extData) {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.prepayId = prepayId;
        resp.extData = extData;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + Constant1.WEIXIN_APP_ID;
        args.token = "com.tencent.mm.openapi.token";
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }
}
