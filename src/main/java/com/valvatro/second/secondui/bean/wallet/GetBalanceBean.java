/*
 * Wraps an int code, a message and a data object. That object holds the balance and fee as strings
 * and the minimum and maximum withdrawal as ints.
 */
package com.valvatro.second.secondui.bean.wallet;

public class GetBalanceBean {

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
         * The balance and fee are strings while the limits are ints, so comparing an amount
         * against them needs a parse step on one side.
         */
        private String balance;
        private String fee;
        /**
         * Both limits default to 0 when unset. A check such as amount <= max_withdraw would then
         * reject every positive amount.
         */
        private int min_withdraw;
        private int max_withdraw;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public int getMin_withdraw() {
            return min_withdraw;
        }

        public void setMin_withdraw(int min_withdraw) {
            this.min_withdraw = min_withdraw;
        }

        public int getMax_withdraw() {
            return max_withdraw;
        }

        public void setMax_withdraw(int max_withdraw) {
            this.max_withdraw = max_withdraw;
        }
    }
}
