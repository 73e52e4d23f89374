/*
 * Holds sign, time and red_packet_id strings, all set by one constructor in that order. It has the
 * same sign and time pair as ReceiveMarkIndexRequest, plus the packet id. It does not extend that
 * class, so a change to one is not shared with the other.
 */
package com.valvatro.second.secondui.bean.request;

public class ReceiveMarketRequest {

    private String sign;
    private String time;
    private String red_packet_id;

    public ReceiveMarketRequest(String sign, String time, String red_packet_id) {
        this.sign = sign;
        this.time = time;
        this.red_packet_id = red_packet_id;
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

    public String getRed_packet_id() {
        return red_packet_id;
    }

    public void setRed_packet_id(String red_packet_id) {
        this.red_packet_id = red_packet_id;
    }
}
