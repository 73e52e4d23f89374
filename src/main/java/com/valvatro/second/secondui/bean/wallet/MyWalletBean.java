/*
 * Mirrors a wallet response with an int code, a message and a nested DataBean holding balances,
 * earnings totals and a pass_card value, matching the sample in the class comment. Every nested
 * value is a String, so amounts keep the exact text received, and any sum or comparison requires
 * parsing by the caller.
 */
package com.valvatro.second.secondui.bean.wallet;

public class MyWalletBean {

    /**
     * code : 200
     * message : 获取成功
     * data : {"money":"0.00","m_score":"0.00","score":"0.00","yesterday_earnings":"0.00","hongbao_all_money":"0.00","advert_all_money":"0.00","share_all_money":"0.00","pass_card":"1","freeze_money":"0.00","coin":"3.00","myc":"123.50"}
     */

    private int code;
    private String message;
    /**
     * Refers to the nested MyWalletBean.DataBean, not the package's top-level DataBean or
     * GoldBalanceBean.DataBean; inside this class the nested name shadows the top-level class.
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
         * money : 0.00
         * m_score : 0.00
         * score : 0.00
         * yesterday_earnings : 0.00
         * hongbao_all_money : 0.00
         * advert_all_money : 0.00
         * share_all_money : 0.00
         * pass_card : 1
         * freeze_money : 0.00
         * coin : 3.00
         * myc : 123.50
         */

        private String money;
        private String m_score;
        private String score;
        /**
         * yesterday_earnings and the three *_all_money totals are independent strings, and none is
         * derived from another in this class.
         */
        private String yesterday_earnings;
        private String hongbao_all_money;
        private String advert_all_money;
        private String share_all_money;
        /**
         * pass_card is the text "1" in the sample, so tests against it must compare strings;
         * "1".equals(getPass_card()) also returns false instead of throwing when the field is
         * null.
         */
        private String pass_card;
        /**
         * freeze_money is kept separately from money, and this class never adds or subtracts them.
         */
        private String freeze_money;
        private String coin;
        /**
         * Keeping amounts as text preserves formatting: the sample myc 123.50 keeps its trailing
         * zero, whereas parsing it to a double and printing it would show 123.5.
         */
        private String myc;

        public String getMyc() {
            return myc;
        }

        public void setMyc(String myc) {
            this.myc = myc;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getM_score() {
            return m_score;
        }

        public void setM_score(String m_score) {
            this.m_score = m_score;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getYesterday_earnings() {
            return yesterday_earnings;
        }

        public void setYesterday_earnings(String yesterday_earnings) {
            this.yesterday_earnings = yesterday_earnings;
        }

        public String getHongbao_all_money() {
            return hongbao_all_money;
        }

        public void setHongbao_all_money(String hongbao_all_money) {
            this.hongbao_all_money = hongbao_all_money;
        }

        public String getAdvert_all_money() {
            return advert_all_money;
        }

        public void setAdvert_all_money(String advert_all_money) {
            this.advert_all_money = advert_all_money;
        }

        public String getShare_all_money() {
            return share_all_money;
        }

        public void setShare_all_money(String share_all_money) {
            this.share_all_money = share_all_money;
        }

        public String getPass_card() {
            return pass_card;
        }

        public void setPass_card(String pass_card) {
            this.pass_card = pass_card;
        }

        public String getFreeze_money() {
            return freeze_money;
        }

        public void setFreeze_money(String freeze_money) {
            this.freeze_money = freeze_money;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }
    }
}
