/*
 * Carries a single money amount as a String, so its decimal text is stored exactly as the caller
 * passes it.
 */
package com.valvatro.second.secondui.bean.request;

public class BalanceRechargeRequest {

    private String money;

    public BalanceRechargeRequest(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
