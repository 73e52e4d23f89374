/*
 * Wraps only a page value, kept as a String rather than an int, so callers must format the number
 * themselves.
 */
package com.valvatro.second.secondui.bean.request;

public class GetMyShopGroupRequest {

    private String page;

    public GetMyShopGroupRequest(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
