// Stand-in for the okgo library (com.lzy.okgo): only the members this app calls, working on OkHttp 3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

/**
 * A GET request. {@link #execute(Callback)} runs it on OkHttp's threads; the callback's
 * convertResponse runs there too, and onSuccess / onError followed by onFinish run on the main thread.
 */
public class GetRequest<T> {

    private final String url;
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(final Callback<T> callback) {
        final Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).get();
            if (tag != null) {
                builder.tag(tag);
            }
            request = builder.build();
        } catch (final IllegalArgumentException badUrl) {
            // An unparsable URL fails the same way a network error does.
            deliverError(callback, null, null, badUrl);
            return;
        }
        OkGo.client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, call, response,
                                new IOException("HTTP " + response.code() + " for " + url));
                        return;
                    }
                    T body = callback.convertResponse(response);
                    deliverSuccess(callback, Response.success(false, body, call, response));
                } catch (Throwable t) {
                    deliverError(callback, call, response, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverSuccess(final Callback<T> callback, final Response<T> result) {
        OkGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(result);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }

    private void deliverError(final Callback<T> callback, Call call, okhttp3.Response raw, Throwable error) {
        final Response<T> result = Response.error(false, call, raw, error);
        OkGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onError(result);
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
