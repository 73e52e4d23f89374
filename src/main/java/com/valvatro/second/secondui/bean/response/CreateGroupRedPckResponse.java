/*
 * Wraps a code, a message and a DataBean of strings: the red packet id, a pay log id, and the
 * payment fields prepayid, partnerid, noncestr, timestamp and sign. All of them, timestamp
 * included, are Strings, so their exact text is kept with no number conversion. The payload is
 * read through getData and is null until setData runs.
 */
package com.valvatro.second.secondui.bean.response;

public class CreateGroupRedPckResponse {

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
     * Static, so it can be built on its own. It declares no constructor, so all seven fields start
     * null.
     */
    public static class DataBean {

        private String red_packet_id;
        private String pay_log_id;
        private String prepayid;
        private String partnerid;
        private String noncestr;
        /**
         * A String, unlike the long create_time in AgentBuyListResponse, so its digits are kept
         * exactly as they were set.
         */
        private String timestamp;
        private String sign;

        public String getRed_packet_id() {
            return red_packet_id;
        }

        public void setRed_packet_id(String red_packet_id) {
            this.red_packet_id = red_packet_id;
        }

        public String getPay_log_id() {
            return pay_log_id;
        }

        public void setPay_log_id(String pay_log_id) {
            this.pay_log_id = pay_log_id;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
