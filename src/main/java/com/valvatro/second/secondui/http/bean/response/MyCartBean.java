/*
 * Holds a cart reply for one shop: a code, a message and a DataBean that pairs a StoreInfo with
 * its GoodsInfo items.
 */
package com.valvatro.second.secondui.http.bean.response;

import com.valvatro.second.secondui.bean.shopcat.GoodsInfo;
import com.valvatro.second.secondui.bean.shopcat.StoreInfo;

import java.util.List;

/**
 * 购物车（按店铺）
 */
public class MyCartBean {

    private int code;
    private String message;
    /**
     * data has no setter, so only field-level access such as reflection can fill it; on a fresh
     * object getData returns null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** One shop's cart: the shop and its items. */
    public static class DataBean {
        /**
         * store and items also have getters only, so treat both as possibly null.
         */
        private StoreInfo store;
        private List<GoodsInfo> items;

        public StoreInfo getStore() {
            return store;
        }

        public List<GoodsInfo> getItems() {
            return items;
        }
    }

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
