/*
 * Carries two strings for an order list query, p and an order status value, both given at
 * construction and kept as text rather than numbers.
 */
package com.valvatro.second.secondui.bean.request;

public class MyOrderListRequest {
    private String p;
    private String order_satatus;

    public MyOrderListRequest(String p, String order_satatus) {
        this.p = p;
        this.order_satatus = order_satatus;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getOrder_satatus() {
        return order_satatus;
    }

    public void setOrder_satatus(String order_satatus) {
        this.order_satatus = order_satatus;
    }
}
