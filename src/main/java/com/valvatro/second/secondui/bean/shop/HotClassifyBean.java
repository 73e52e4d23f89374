/*
 * Bundles an int code, a message string and a list of plain strings in data. Every field keeps
 * Java's default (0 or null) until its setter runs, and getData hands back the stored list itself
 * rather than a copy.
 */
package com.valvatro.second.secondui.bean.shop;

import java.util.List;

public class HotClassifyBean {

    private int code;
    private String message;
    private List<String> data;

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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
