/*
 * Wraps a single pay log id, set by the only constructor and replaceable through the setter.
 */
package com.valvatro.second.secondui.bean.request;

public class CheckRedPckPayRequest {
    private String pay_log_id;

    public CheckRedPckPayRequest(String pay_log_id) {
        this.pay_log_id = pay_log_id;
    }

    public String getPay_log_id() {
        return pay_log_id;
    }

    public void setPay_log_id(String pay_log_id) {
        this.pay_log_id = pay_log_id;
    }
}
