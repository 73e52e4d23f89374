/*
 * Carries a sign string and a time string, which the constructor sets in that order. The time
 * stays a String, so no clock or number conversion happens here.
 */
package com.valvatro.second.secondui.bean.request;

public class ReceiveMarkIndexRequest {

    private String sign;
    private String time;

    public ReceiveMarkIndexRequest(String sign, String time) {
        this.sign = sign;
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
