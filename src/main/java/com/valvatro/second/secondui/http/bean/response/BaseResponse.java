/*
 * Holder of an int code and a message. With no constructor declared, Java supplies an empty one,
 * and a missing code reads as 0.
 */
package com.valvatro.second.secondui.http.bean.response;

/**
 * 只带 code 和 message 的返回（code 200 表示成功）。
 */
public class BaseResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
