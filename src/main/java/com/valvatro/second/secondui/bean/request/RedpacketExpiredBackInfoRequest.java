/*
 * Pairs two strings, a packet id and a type, set by the only constructor; nothing here checks the
 * type against a fixed set of values.
 */
package com.valvatro.second.secondui.bean.request;

public class RedpacketExpiredBackInfoRequest {
    private String redpacket_id;//String 红包id
    private String api_type;//String 红包类型

    public RedpacketExpiredBackInfoRequest(String redpacket_id, String api_type) {
        this.redpacket_id = redpacket_id;
        this.api_type = api_type;
    }

    public String getRedpacket_id() {
        return redpacket_id;
    }

    public void setRedpacket_id(String redpacket_id) {
        this.redpacket_id = redpacket_id;
    }

    public String getApi_type() {
        return api_type;
    }

    public void setApi_type(String api_type) {
        this.api_type = api_type;
    }
}
