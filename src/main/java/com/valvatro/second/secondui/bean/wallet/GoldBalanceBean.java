/*
 * Mirrors a response with an int code, a message and a nested DataBean of balances, rates and
 * label strings, as the sample in the class comment shows. The outer object only holds these three
 * parts, and all values sit in the nested class, which mixes String and double fields.
 */
package com.valvatro.second.secondui.bean.wallet;

public class GoldBalanceBean {

    /**
     * code : 200
     * message : 获取成功
     * data : {"score":"33.00","m_score":"0.00","keo_rate":1,"keoNum":33,"tz_to_keo":"*100%","jf_rate":0.1,"jfNum":330,"jf_to_rmb":"*10% 提现","jb_rate":1,"jbNum":33,"jb_to_rmb":"*100%","coin":"0.00"}
     */

    private int code;
    private String message;
    /**
     * Inside this class, DataBean means the nested GoldBalanceBean.DataBean, which shadows the
     * package's top-level DataBean; code elsewhere must name it GoldBalanceBean.DataBean.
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
        /**
         * score : 33.00
         * m_score : 0.00
         * keo_rate : 1
         * keoNum : 33
         * tz_to_keo : *100%
         * jf_rate : 0.1
         * jfNum : 330
         * jf_to_rmb : *10% 提现
         * jb_rate : 1
         * jbNum : 33
         * jb_to_rmb : *100%
         * coin : 0.00
         */

        private String score;
        /**
         * score, m_score and coin stay strings, so the sample text 33.00 keeps its two decimals
         * exactly as given.
         */
        private String m_score;
        /**
         * The rate and count fields are doubles even where the sample shows whole numbers: keoNum
         * 33 is stored as 33.0 and prints as "33.0" through String.valueOf, so display code must
         * format it.
         */
        private double keo_rate;
        private double keoNum;
        /**
         * tz_to_keo, jf_to_rmb and jb_to_rmb are free text such as "*100%" and take part in no
         * calculation here.
         */
        private String tz_to_keo;
        /**
         * jf_rate 0.1 has no exact binary double form, so arithmetic with it can give results such
         * as 33 * 0.1 = 3.3000000000000003.
         */
        private double jf_rate;
        private double jfNum;
        private String jf_to_rmb;
        private double jb_rate;
        private double jbNum;
        private String jb_to_rmb;
        private String coin;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getM_score() {
            return m_score;
        }

        public void setM_score(String m_score) {
            this.m_score = m_score;
        }

        public double getKeo_rate() {
            return keo_rate;
        }

        public void setKeo_rate(double keo_rate) {
            this.keo_rate = keo_rate;
        }

        public double getKeoNum() {
            return keoNum;
        }

        public void setKeoNum(double keoNum) {
            this.keoNum = keoNum;
        }

        public String getTz_to_keo() {
            return tz_to_keo;
        }

        public void setTz_to_keo(String tz_to_keo) {
            this.tz_to_keo = tz_to_keo;
        }

        public double getJf_rate() {
            return jf_rate;
        }

        public void setJf_rate(double jf_rate) {
            this.jf_rate = jf_rate;
        }

        public double getJfNum() {
            return jfNum;
        }

        public void setJfNum(double jfNum) {
            this.jfNum = jfNum;
        }

        public String getJf_to_rmb() {
            return jf_to_rmb;
        }

        public void setJf_to_rmb(String jf_to_rmb) {
            this.jf_to_rmb = jf_to_rmb;
        }

        public double getJb_rate() {
            return jb_rate;
        }

        public void setJb_rate(double jb_rate) {
            this.jb_rate = jb_rate;
        }

        public double getJbNum() {
            return jbNum;
        }

        public void setJbNum(double jbNum) {
            this.jbNum = jbNum;
        }

        public String getJb_to_rmb() {
            return jb_to_rmb;
        }

        public void setJb_to_rmb(String jb_to_rmb) {
            this.jb_to_rmb = jb_to_rmb;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }
    }
}
