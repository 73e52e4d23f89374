/*
 * Holds an int code, a String message and a list of per-shop entries, each pairing a String
 * shop_id with a String freight value. Accessors only store and return fields.
 */
package com.valvatro.second.secondui.bean.shop;

import java.util.List;

public class FreightBean {

    private int code;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String shop_id;
        /**
         * freight is a String, so adding it to an order total requires parsing; for example,
         * "5.00" parsed and added to "20.00" gives 25.00.
         */
        private String freight;

        public String getShop_id() {
            return shop_id;
        }

        public void setShop_id(String shop_id) {
            this.shop_id = shop_id;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }
    }
}
