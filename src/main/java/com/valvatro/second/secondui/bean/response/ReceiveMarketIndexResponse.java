/*
 * Wraps an int code, a String message and one DataBean. The DataBean describes an entry by
 * red_packet_id and group_id, with a remark, the sender's name and portrait URI, and an int
 * status. Accessors only store and return fields, so data is null and status is 0 until set.
 */
package com.valvatro.second.secondui.bean.response;

public class ReceiveMarketIndexResponse {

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

    /**
     * Static nested holder whose fields are independent; nothing checks that the two ids belong
     * together.
     */
    public static class DataBean {

        private String red_packet_id;
        private String group_id;
        private String remark;
        private String send_user_name;
        /**
         * A String URI kept as received; nothing here resolves or validates it.
         */
        private String send_user_portrait_uri;
        /**
         * An int status with no interpretation here; an unset value reads as 0, the same as an
         * explicit 0.
         */
        private int status;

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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getSend_user_name() {
            return send_user_name;
        }

        public void setSend_user_name(String send_user_name) {
            this.send_user_name = send_user_name;
        }

        public String getSend_user_portrait_uri() {
            return send_user_portrait_uri;
        }

        public void setSend_user_portrait_uri(String send_user_portrait_uri) {
            this.send_user_portrait_uri = send_user_portrait_uri;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
