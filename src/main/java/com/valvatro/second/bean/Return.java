package com.valvatro.second.bean;

/**
 * The app server's answer to a call whose result the caller does not read: its code (200 = done)
 * and, otherwise, its message.
 */
public class Return {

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
