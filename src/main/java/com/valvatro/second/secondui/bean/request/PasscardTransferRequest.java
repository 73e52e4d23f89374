/*
 * Pairs an exchange amount with a payment password.
 */
package com.valvatro.second.secondui.bean.request;

public class PasscardTransferRequest {
        /**
         * Stored as a double, so the amount is binary floating point and values such as 0.1 are
         * not held exactly.
         */
        private double exchangeNum;
        private String paypassword;

    public PasscardTransferRequest(double exchangeNum, String paypassword) {
        this.exchangeNum = exchangeNum;
        this.paypassword = paypassword;
    }

    public double getExchangeNum() {
        return exchangeNum;
    }

    public void setExchangeNum(double exchangeNum) {
        this.exchangeNum = exchangeNum;
    }

    public String getPaypassword() {
        return paypassword;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }
}
