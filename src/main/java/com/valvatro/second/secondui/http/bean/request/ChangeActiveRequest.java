/*
 * Holder pairing a JSON string of item selections with the shop it belongs to, built through the
 * two-argument constructor or setters.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 购物车按店铺修改勾选状态：items 是商品勾选的 JSON
 */
public class ChangeActiveRequest {

    /**
     * items is passed through as a string; it is not parsed or checked here.
     */
    private String items;
    private int shop_id;

    public ChangeActiveRequest() {
    }

    public ChangeActiveRequest(String items, int shop_id) {
        this.items = items;
        this.shop_id = shop_id;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }
}
