/*
 * Response whose result is a bare int rather than an object. It is 0 when the key is absent, which
 * reads the same as an explicit 0.
 */
package com.valvatro.second.secondui.http.bean.response;

/**
 * 群是否开启审核的返回
 */
public class IsOpenResp {

    private int code;
    private String message;
    private int result;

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

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
