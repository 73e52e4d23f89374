/*
 * Singleton that signs in by posting phone, password and region 86 as JSON to the login address in
 * Constant. The answer is read on the callback, parsed into LoginResult, and its code written to
 * the log; nothing is returned to the caller.
 */
package com.valvatro.second.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.valvatro.second.bean.Constant;
import com.valvatro.second.bean.LoginResult;
import com.logic.http.AsynNetUtils;
import com.logic.http.RequestParams;

/**
 * The old screens' calls to the app server (Constant).
 */
public class Request {

    private static final String TAG = "Request";
    private static Request instance;

    /**
     * Synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized Request getInstance() {
        if (instance == null) {
            instance = new Request();
        }
        return instance;
    }

    /** Signs in with a phone (region 86) and password; logs whether the server accepted them. */
    public void login(Context context, String phone, String password) {
        RequestParams params = new RequestParams();
        params.put("region", "86");
        params.put("phone", phone);
        params.put("password", password);
        AsynNetUtils.postJsonUrl(Constant.LOGIN, params.getJson(), new AsynNetUtils.Callback() {
            @Override
            public void onResponse(String response) {
                // An empty or null answer stops here, before parsing.
                if (TextUtils.isEmpty(response)) {
                    Log.i(TAG, "login: no answer");
                    return;
                }
                LoginResult result;
                try {
                    // Malformed JSON throws JSONException, which is logged and ends the callback.
                    result = JSON.parseObject(response, LoginResult.class);
                } catch (JSONException e) {
                    Log.i(TAG, "login: unreadable answer");
                    return;
                }
                // A null parse result is logged as "none" rather than dereferenced.
                Log.i(TAG, "login: code " + (result == null ? "none" : result.getCode()));
            }
        });
    }
}
