package com.valvatro.second.secondui.http.bean.request;

/**
 * Carries the carrier name and tracking number for the entry identified by cancel_id, all as plain
 * strings.
 */
public class LogisticsMsgRequest {
    /**
     * cancel_id : 1
     * logistics : 物流名称
     * shipping_number : 运单号
     */

    private String cancel_id;
    private String logistics;
    private String shipping_number;

    /**
     * Argument order is cancel id, carrier, tracking number; all three are strings, so a swap
     * still compiles.
     */
    public LogisticsMsgRequest(String cancel_id, String logistics, String shipping_number) {
        this.cancel_id = cancel_id;
        this.logistics = logistics;
        this.shipping_number = shipping_number;
    }

    public String getCancel_id() {
        return cancel_id;
    }

    public void setCancel_id(String cancel_id) {
        this.cancel_id = cancel_id;
    }

    public String getLogistics() {
        return logistics;
    }

    public void setLogistics(String logistics) {
        this.logistics = logistics;
    }

    public String getShipping_number() {
        return shipping_number;
    }

    public void setShipping_number(String shipping_number) {
        this.shipping_number = shipping_number;
    }
}
