/*
 * Wraps an int code, a message and a data object. The data object combines summary figures (score,
 * coin, rate, bill, income and totalIncome) with a coll list of records. Every summary figure is a
 * string, so display code can use them as is, but any arithmetic, such as converting with rate,
 * must parse them first and handle null.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.util.List;

public class PointsListBean {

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

        private String score;
        private String coin;
        /**
         * A string like the other figures. Nothing here applies it to score or coin.
         */
        private String rate;
        private String bill;
        private String income;
        /**
         * Stored beside income as its own value; nothing here derives one from the other.
         */
        private String totalIncome;
        /**
         * Null until set. The list and the summary figures are independent, so an empty list can
         * sit beside nonzero totals.
         */
        private List<CollBean> coll;

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getCoin() {
            return coin;
        }

        public void setCoin(String coin) {
            this.coin = coin;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getBill() {
            return bill;
        }

        public void setBill(String bill) {
            this.bill = bill;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }

        public String getTotalIncome() {
            return totalIncome;
        }

        public void setTotalIncome(String totalIncome) {
            this.totalIncome = totalIncome;
        }

        public List<CollBean> getColl() {
            return coll;
        }

        public void setColl(List<CollBean> coll) {
            this.coll = coll;
        }

        /**
         * Has the same type, change_money and date string fields as the records in MYCDetailsBean,
         * but it is a separate type.
         */
        public static class CollBean {

            private String type;
            private String change_money;
            private String date;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getChange_money() {
                return change_money;
            }

            public void setChange_money(String change_money) {
                this.change_money = change_money;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }
    }
}
