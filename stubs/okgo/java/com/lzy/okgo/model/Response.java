// Stand-in for the okgo library (com.lzy.okgo): only the members this app calls, working on OkHttp 3.
package com.lzy.okgo.model;

import okhttp3.Call;

/**
 * Result of a request: the converted body on success, the failure on error.
 * (The cache flag and the raw OkHttp call and response are accepted but not kept: nothing reads them.)
 */
public final class Response<T> {

    private T body;
    private Throwable exception;

    private Response() {
    }

    public static <T> Response<T> success(boolean isFromCache, T body, Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(boolean isFromCache, Call rawCall, okhttp3.Response rawResponse, Throwable exception) {
        Response<T> response = new Response<>();
        response.exception = exception;
        return response;
    }

    public T body() {
        return body;
    }

    /** Why the request failed; null on success. */
    public Throwable getException() {
        return exception;
    }
}
