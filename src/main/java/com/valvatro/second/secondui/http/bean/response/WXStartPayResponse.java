/*
 * Models the WeChat Pay order reply: a status code, a message and a data object holding six String
 * values to hand to the pay request unchanged.
 */
package com.valvatro.second.secondui.http.bean.response;

/**
 * 微信支付下单的返回，data 是调起支付需要的参数
 */
public class WXStartPayResponse {

    private int code;
    private String message;
    /**
     * Stays null until set; check it before building the pay request, since every value comes from
     * here.
     */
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

        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * The timestamp stays a String, matching the string form the pay request takes, so no
         * conversion is done.
         */
        private String timestamp;
        /**
         * The signature covers the other values, so pass each one on exactly as received, without
         * trimming or reformatting.
         */
        private String sign;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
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
