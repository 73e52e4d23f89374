/*
 * Holds a code, a message and a data part with one text value and two doubles. Accessors store and
 * return each field as given.
 */
package com.valvatro.second.secondui.bean.response;

public class GetpasscardBalanceResponse {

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

        /**
         * Text, while the other two fields are doubles. Its accessors are named getMScore and
         * setMScore, with the letter after the prefix capitalised.
         */
        private String mScore;
        private double passableNum;
        /**
         * Both doubles default to 0.0 and use binary floating point, so decimal values such as 0.1
         * are not stored exactly.
         */
        private double rate;

        public String getMScore() {
            return mScore;
        }

        public void setMScore(String mScore) {
            this.mScore = mScore;
        }

        public double getPassableNum() {
            return passableNum;
        }

        public void setPassableNum(double passableNum) {
            this.passableNum = passableNum;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }
    }
}
