// Stand-in for the okgo library (com.lzy.okgo): only the members this app calls, working on OkHttp 3.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * What a request reports to. convertResponse runs on the network thread and turns the raw
 * response into the body; the other methods run on the main thread.
 */
public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();
}
