/*
 * Runtime exception whose message joins a server code and text so handlers such as HttpSubscriber
 * can match the code by message prefix.
 */
package com.valvatro.second.secondui.http;

/**
 * 携带服务端错误码和错误信息的异常
 */
public class ApiException extends RuntimeException {
    public ApiException(String code, String message) {
        this(getApiExceptionMessage(code, message));
    }

    private ApiException(String detailMessage) {
        super(detailMessage);
    }

    //把错误码和错误信息拼接为 "code|message"
    private static String getApiExceptionMessage(String code, String message) {
        return code + "|" + message;
    }
}
