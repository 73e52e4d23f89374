/*
 * Request body pairing an order id with a payment amount. Both are plain strings, and the
 * no-argument constructor leaves them null until the setters run.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 代理下单的微信支付
 */
public class StartWXPayAgentRequest {

    private String order_id;
    /**
     * The amount is held as text; nothing in this class parses or checks it.
     */
    private String money;

    public StartWXPayAgentRequest() {
    }

    public StartWXPayAgentRequest(String order_id, String money) {
        this.order_id = order_id;
        this.money = money;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
