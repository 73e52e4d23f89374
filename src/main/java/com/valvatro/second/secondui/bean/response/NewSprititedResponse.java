/*
 * Wraps an int code, a String message and a list of ShopDataBean items; the accessors only read or
 * replace fields, and data stays null until set.
 */
package com.valvatro.second.secondui.bean.response;

import java.util.List;

public class NewSprititedResponse {

    private int code;
    private String message;
    private List<ShopDataBean> data;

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

    public List<ShopDataBean> getData() {
        return data;
    }

    public void setData(List<ShopDataBean> data) {
        this.data = data;
    }
}
