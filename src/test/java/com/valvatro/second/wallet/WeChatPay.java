package com.valvatro.second.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valvatro.second.AppTests;
import com.valvatro.second.wxapi.Constant1;
import com.valvatro.second.wxapi.WXPayEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test-only: plays WeChat for a WeChat Pay order the app placed, which no test device can pay (it has no
 * WeChat). It sends WeChat's payment notice to the backend stand-in, signed with the merchant's API key, and
 * WeChat's answer to the app (WXPayEntryActivity). This is the one way money enters an account in the tests.
 * Other areas' tests may use it for their own WeChat orders (pay(account, the extData their screen sends)).
 */
public final class WeChatPay {

    /** The merchant's WeChat Pay API key, which the backend shares with WeChat (stubs/server Wallet.WX_API_KEY). */
    public static final String API_KEY = "stubserverWxPayApiKey0123456789a";
    private static final String NOTIFY_URL = "http://shopserver.example/payment/wxpaystandard/notify";

    private WeChatPay() {
    }

    /** The account's WeChat orders as WeChat knows them (out_trade_no, prepay_id, total_fee, paid). */
    public static JsonArray orders(AppTests.Account a) {
        JsonObject o = new JsonParser().parse(AppTests.operator("wxpay/orders?user_id=" + a.id, null))
                .getAsJsonObject();
        return o.getAsJsonArray("result");
    }

    /** Pays the account's newest unpaid recharge: WeChat's notice to the backend, then its answer to the app. */
    public static void payNewest(AppTests.Account a) {
        pay(a, "Recharge");
    }

    /** Pays the account's newest unpaid order; extData is what the app's PayReq carried (WXPayEntryActivity). */
    public static void pay(AppTests.Account a, String extData) {
        JsonObject order = null;
        for (JsonElement e : orders(a)) {
            if (!e.getAsJsonObject().get("paid").getAsBoolean()) {
                order = e.getAsJsonObject();
            }
        }
        if (order == null) {
            throw new AssertionError("no unpaid WeChat order for " + a);
        }
        String answer = notice(order.get("out_trade_no").getAsString(), order.get("total_fee").getAsInt(), API_KEY);
        if (!answer.contains("SUCCESS")) {
            throw new AssertionError("the backend refused WeChat's notice: " + answer);
        }
        answerApp(order.get("prepay_id").getAsString(), extData);
    }

    /** WeChat's payment notice for an order, signed with key; returns the backend's XML answer. */
    public static String notice(String outTradeNo, int totalFee, String key) {
        Map<String, String> f = new TreeMap<>();
        f.put("appid", Constant1.WEIXIN_APP_ID);
        f.put("mch_id", "1900000109");
        f.put("nonce_str", Long.toHexString(System.nanoTime()));
        f.put("result_code", "SUCCESS");
        f.put("return_code", "SUCCESS");
        f.put("out_trade_no", outTradeNo);
        f.put("total_fee", String.valueOf(totalFee));
        f.put("trade_type", "APP");
        f.put("transaction_id", "4200" + System.currentTimeMillis());
        StringBuilder signed = new StringBuilder();
        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : f.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></")
                    .append(e.getKey()).append('>');
        }
        xml.append("<sign>").append(md5(signed + "key=" + key)).append("</sign></xml>");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(readAll(c), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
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

    private static byte[] readAll(HttpURLConnection c) throws java.io.IOException {
        java.io.InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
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
}
