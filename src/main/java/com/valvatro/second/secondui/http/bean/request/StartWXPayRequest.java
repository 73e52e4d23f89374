package com.valvatro.second.secondui.http.bean.request;

/**
 * Holds the single order id, as a string, used to start a payment.
 */
public class StartWXPayRequest {

    /**
     * increment_id : 33
     */

    private String increment_id;

    /**
     * The id is stored as given; a number must be passed as text, e.g. "33".
     */
    public StartWXPayRequest(String increment_id) {
        this.increment_id = increment_id;
    }

    public String getIncrement_id() {
        return increment_id;
    }

    public void setIncrement_id(String increment_id) {
        this.increment_id = increment_id;
    }
}
