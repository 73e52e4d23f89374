/*
 * Single-field holder carrying the id of the clicked ad, set by constructor or setter.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 点击广告的上报
 */
public class ClickAdRequest {

    private String id;

    public ClickAdRequest() {
    }

    public ClickAdRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
