// Stand-in for the com.logic.http library: only the members this app calls, working on OkHttp 3.
package com.logic.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous JSON POST. The callback runs on the main thread with the response body as text
 * (whatever the HTTP status, so the caller can read the server's own code), or with null when
 * no response came (bad URL, network failure).
 */
public class AsynNetUtils {

    public interface Callback {
        void onResponse(String response);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AsynNetUtils() {
    }

    public static void postJsonUrl(String url, String json, final Callback callback) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, json == null ? "" : json))
                    .build();
        } catch (IllegalArgumentException badUrl) {
            deliver(callback, null);
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text = null;
                try {
                    ResponseBody body = response.body();
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    text = null;
                } finally {
                    response.close();
                }
                deliver(callback, text);
            }
        });
    }

    private static void deliver(final Callback callback, final String response) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }
}
