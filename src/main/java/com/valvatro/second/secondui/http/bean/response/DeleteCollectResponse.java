/*
 * Outcome of deleting a collected item, holding only an int code and a message. A missing code
 * reads as 0.
 */
package com.valvatro.second.secondui.http.bean.response;

/**
 * 删除收藏的返回
 */
public class DeleteCollectResponse {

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
