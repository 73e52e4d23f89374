/*
 * Wraps one red packet id string. The field keeps its underscore spelling, and the accessors
 * mirror it as getRed_packet_id and setRed_packet_id.
 */
package com.valvatro.second.secondui.bean.request;

public class GetRedPckInfoRequest {

    private String red_packet_id;

    public GetRedPckInfoRequest(String red_packet_id) {
        this.red_packet_id = red_packet_id;
    }

    public String getRed_packet_id() {
        return red_packet_id;
    }

    public void setRed_packet_id(String red_packet_id) {
        this.red_packet_id = red_packet_id;
    }
}
