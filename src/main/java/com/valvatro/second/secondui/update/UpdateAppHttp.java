/*
 * Carries out the update library's network calls with one shared OkHttp client. GET requests put
 * parameters in the query string, POST requests send them as a JSON object, and downloads stream
 * the body into a file while reporting progress. Every call runs asynchronously and reports back
 * only through the given callback, from OkHttp's worker thread rather than the main thread.
 */
package com.valvatro.second.secondui.update;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 检查更新的网络部分（UpdateAppManager 通过它请求版本信息、下载安装包）：版本请求的参数 GET 时放在
 * 查询串里，POST 时作为 JSON 体发出，和 SealAction 的接口一样。
 */
public class UpdateAppHttp implements HttpManager {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built lazily on first use and then shared by every request, so connection pooling and
     * timeouts are the same across calls.
     */
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            // The read timeout applies to each read, not the whole call, so a long download
            // continues as long as data keeps arriving within 60 seconds.
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        HttpUrl parsed = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed or non-http(s) URL, so the error is reported
        // through the callback instead of thrown.
        if (parsed == null) {
            callBack.onError("bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // addQueryParameter percent-encodes keys and values, so callers pass them raw.
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        // A null map is sent as an empty JSON object, so the body is never empty.
        String json = JSON.toJSONString(params == null ? new java.util.HashMap<String, String>() : params);
        Request request;
        // Request.Builder.url throws IllegalArgumentException for an invalid URL; catching it
        // turns that into an onError call.
        try {
            request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json)).build();
        } catch (IllegalArgumentException e) {
            callBack.onError("bad url: " + url);
            return;
        }
        enqueue(request, callBack);
    }

    private void enqueue(Request request, final Callback callBack) {
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null on.
                callBack.onError(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();
                // The body is read in full before the status is checked, which also closes it on
                // error replies.
                String text = body == null ? "" : body.string();
                if (response.isSuccessful()) {
                    callBack.onResponse(text);
                } else {
                    callBack.onError("HTTP " + response.code());
                }
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        final File file = new File(path, fileName);
        Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onError("bad url: " + url);
            return;
        }
        // Called only after the URL is accepted, so a bad URL gives onError without a preceding
        // onBefore.
        callback.onBefore();
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onError(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    callback.onError("HTTP " + response.code());
                    return;
                }
                // contentLength is -1 when the server sends no length; then no progress is
                // reported until the final 1f call.
                long total = body.contentLength();
                long done = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // Example: with a total of 1,000,000 bytes, one full 8192-byte read
                            // gives 0.008192.
                            callback.onProgress(done / (float) total, total);
                        }
                    }
                } catch (IOException e) {
                    // Removes the partial file so a broken download is not handed on as complete.
                    file.delete();
                    callback.onError(String.valueOf(e.getMessage()));
                    return;
                }
                callback.onProgress(1f, total);
                callback.onResponse(file);
            }
        });
    }
}
