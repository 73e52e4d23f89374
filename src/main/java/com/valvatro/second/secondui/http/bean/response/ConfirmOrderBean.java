/*
 * Response to placing an order. Its data carries two string identifiers for the new order,
 * order_id and increment_id.
 */
package com.valvatro.second.secondui.http.bean.response;

/**
 * 下单的返回，data 里是订单号
 */
public class ConfirmOrderBean {

    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String order_id;
        /**
         * A second identifier beside order_id, filled independently of it. A caller must pick the
         * one the next request needs; StartWXPayAgentRequest, for example, has a field named
         * order_id.
         */
        private String increment_id;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getIncrement_id() {
            return increment_id;
        }

        public void setIncrement_id(String increment_id) {
            this.increment_id = increment_id;
        }
    }
}
