/*
 * Wraps a code, a message and a DataBean holding one red_packet_id string. The payload field is
 * named data, not result, so getData returns it, and it is null until setData runs.
 */
package com.valvatro.second.secondui.bean.response;

public class CheckRedPckPayResponse {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String red_packet_id;

        public String getRed_packet_id() {
            return red_packet_id;
        }

        public void setRed_packet_id(String red_packet_id) {
            this.red_packet_id = red_packet_id;
        }
    }
}
