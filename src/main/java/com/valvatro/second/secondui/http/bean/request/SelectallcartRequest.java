/*
 * Single int flag for selecting or clearing every cart item, set by constructor or setter; the
 * class does not limit it to particular values.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 购物车全选或全不选
 */
public class SelectallcartRequest {

    private int selected;

    public SelectallcartRequest() {
    }

    public SelectallcartRequest(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
