/*
 * Carries a payment password and an order increment id as one value object, set through the
 * constructor and changeable through setters.
 */
package com.valvatro.second.secondui.bean.request;

public class BalanceRequest {
    //验证密码
    private String paypassword;
    //订单IncrementID
    private String increment_id;

    /**
     * There is no empty constructor, so both values must be given at creation.
     */
    public BalanceRequest(String paypassword, String increment_id) {
        this.paypassword = paypassword;
        this.increment_id = increment_id;
    }

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }

    public String getIncrement_id() {
        return increment_id;
    }

    public void setIncrement_id(String increment_id) {
        this.increment_id = increment_id;
    }
}
