/*
 * Holds an int code, a String message and one DataBean with an sn string, three String ret values
 * and a long retTime. Accessors only store and return, so data stays null until set.
 */
package com.valvatro.second.secondui.bean.response;

public class RedpacketExpiredBackInfoResponse {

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

        private String sn;
        /**
         * The amount is a String, so any arithmetic needs the caller to parse it first.
         */
        private String retTotalMoney;
        private String retPayType;
        private String retStatus;
        /**
         * A long rather than an int, so values above 2,147,483,647, such as 13-digit numbers, fit
         * without overflow; unset, it reads as 0.
         */
        private long retTime;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getRetTotalMoney() {
            return retTotalMoney;
        }

        public void setRetTotalMoney(String retTotalMoney) {
            this.retTotalMoney = retTotalMoney;
        }

        public String getRetPayType() {
            return retPayType;
        }

        public void setRetPayType(String retPayType) {
            this.retPayType = retPayType;
        }

        public String getRetStatus() {
            return retStatus;
        }

        public void setRetStatus(String retStatus) {
            this.retStatus = retStatus;
        }

        public long getRetTime() {
            return retTime;
        }

        public void setRetTime(long retTime) {
            this.retTime = retTime;
        }
    }
}
