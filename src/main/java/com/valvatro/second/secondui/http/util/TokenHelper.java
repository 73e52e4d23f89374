/*
 * Keeps the shop access token and fecshop_uuid in step between SpUtils storage and
 * RetrofitSetting. The add method stores the values and then pushes them, the clean methods blank
 * the stored value and then clear the Retrofit side, and initShopToken reloads the stored values
 * into Retrofit. getCookie separately rebuilds a cookie string from the stored session id.
 */
package com.valvatro.second.secondui.http.util;

import android.app.Activity;
import android.text.TextUtils;

import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.http.RetrofitSetting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 专门做token添加
 */

public class TokenHelper {
    public static final String ACCESS_TOKEN = "access_token";
    public static final String FECSHOP_UUID = "fecshop_uuid";

    public static String getCookie() {
        List<String> cookieList = new ArrayList();

        String sessionId = SpUtils.getCache(SecondApplication.getInstance(),
                SpUtils.SESSIONID);

        if (TextUtils.isEmpty(sessionId)) {
            return "";
        } else {
            // The stored session id is split on ";" and at most one segment per prefix is kept,
            // always in the order IM, SHOP, SNS whatever the input order; e.g. "SHOPa=1;x=2;IMb=3"
            // gives "IMb=3;SHOPa=1;". Segments with other prefixes are dropped, and if none match
            // the result is "".
            cookieList.addAll(Arrays.asList(sessionId.split(";")));
        }
        String cookie = "";
        for (String s : cookieList) {
            if (s.startsWith("IM")) {
                cookie += s + ";";
                break;
            }
        }
        for (String s : cookieList) {
            if (s.startsWith("SHOP")) {
                cookie += s + ";";
                break;
            }
        }
        for (String s : cookieList) {
            if (s.startsWith("SNS")) {
                cookie += s + ";";
                break;
            }
        }
        return cookie;
    }

    /**
     * 初始化token
     */
    public static void initShopToken() {
        // When nothing has been stored, getCache returns null, so null values are passed on to
        // initToken.
        String token = SpUtils.getCache(SecondApplication.mContext, ACCESS_TOKEN);
        String fecshopUuid = SpUtils.getCache(SecondApplication.mContext, FECSHOP_UUID);
        RetrofitSetting.initToken(SecondApplication.mContext,
                token,
                fecshopUuid);
    }

    /**
     * 添加token
     */
    public static void addShopToken(String token, String fecshopUuid) {
        SpUtils.setCache(SecondApplication.mContext, ACCESS_TOKEN, token);
        SpUtils.setCache(SecondApplication.mContext, FECSHOP_UUID, fecshopUuid);
        RetrofitSetting.initToken(SecondApplication.mContext,
                token,
                fecshopUuid);
    }

    /**
     * 清空token
     */
    public static void cleanShopToken() {
        SpUtils.setCache(SecondApplication.mContext, ACCESS_TOKEN, "");
        RetrofitSetting.cleanToken();
    }

    /**
     * 清空fecshop_uuid
     */
    public static void cleanFecshopUuid() {
        SpUtils.setCache(SecondApplication.mContext, FECSHOP_UUID, "");
        RetrofitSetting.cleanFecshopUuid();
    }

    /**
     * Token 失效后需要做的操作
     */
    public static void tokenInvalid(Activity aty) {
        // logOut removes the token key and cleanShopToken then writes it back as "", so the key
        // ends up present but empty; isLogin returns false either way.
        SpUtils.logOut(aty);
        TokenHelper.cleanShopToken();
        TokenHelper.cleanFecshopUuid();
    }
}
