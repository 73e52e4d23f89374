/*
 * Pairs a red packet id with a group id, both strings given to the only constructor and
 * replaceable through setters.
 */
package com.valvatro.second.secondui.bean.request;

public class ReceiveGroupRedPckRequest {
    private String red_packet_id;
    private String group_id;

    /**
     * Packet id comes first and group id second; both are strings, so swapped arguments still
     * compile.
     */
    public ReceiveGroupRedPckRequest(String red_packet_id, String group_id) {
        this.red_packet_id = red_packet_id;
        this.group_id = group_id;
    }

    public String getRed_packet_id() {
        return red_packet_id;
    }

    public void setRed_packet_id(String red_packet_id) {
        this.red_packet_id = red_packet_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
