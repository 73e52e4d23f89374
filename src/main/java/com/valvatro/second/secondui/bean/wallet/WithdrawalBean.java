/*
 * Holds a withdrawal reply: a status code, a message and a data object that wraps a callback with
 * a bank name, a money value and a cash value, all strings. The two nested types implement
 * Serializable, so a DataBean and its CallbackBean can be put into a Bundle or Intent, while the
 * outer bean does not implement it.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.io.Serializable;

public class WithdrawalBean {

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

    public static class DataBean implements Serializable {

        private CallbackBean callback;

        public CallbackBean getCallback() {
            return callback;
        }

        public void setCallback(CallbackBean callback) {
            this.callback = callback;
        }

        public static class CallbackBean implements Serializable {

            private String bank_name;
            /**
             * money and cash are separate string fields; this class neither relates nor parses
             * them.
             */
            private String money;
            private String cash;

            public String getBank_name() {
                return bank_name;
            }

            public void setBank_name(String bank_name) {
                this.bank_name = bank_name;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getCash() {
                return cash;
            }

            public void setCash(String cash) {
                this.cash = cash;
            }
        }
    }
}
