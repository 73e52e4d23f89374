// Stand-in for the okgo library (com.lzy.okgo): only the members this app calls, working on OkHttp 3.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry point: {@code OkGo.<File>get(url).tag(tag).execute(callback)}.
 * Requests run on one shared OkHttpClient; callbacks are delivered on the main thread.
 */
public class OkGo {

    private static final long TIMEOUT_SECONDS = 60;

    private static volatile OkHttpClient client;
    private static volatile Handler mainHandler;

    private OkGo() {
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** The shared client, made on first use. */
    public static OkHttpClient client() {
        if (client == null) {
            synchronized (OkGo.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /** Runs the task on the main thread (at once when already there). */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        if (mainHandler == null) {
            synchronized (OkGo.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(task);
    }
}
