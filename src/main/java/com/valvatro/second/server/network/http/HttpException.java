package com.valvatro.second.server.network.http;

/**
 * Checked exception of the app-server layer: a request that could not be sent, an answer with a
 * non-2xx HTTP status, or an answer that could not be read into the expected bean.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
