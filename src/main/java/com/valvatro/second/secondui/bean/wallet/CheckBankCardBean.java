/*
 * Wraps an int code, a message and one data object describing a bank card. The card's bank code,
 * bank name, card number, card type, ID number and real name are all strings.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.io.Serializable;

public class CheckBankCardBean {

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
     * Implements Serializable on its own, unlike the outer wrapper, so this card record can be
     * written out or passed along without the code and message around it. All six fields are
     * strings that stay null until their setters run.
     */
    public static class DataBean implements Serializable {

        private String bank_code;
        private String bank_name;
        private String card_num;
        private String card_type;
        /**
         * Kept in the same record as real_name. Both are plain strings with no format checks.
         */
        private String id_card;
        private String real_name;

        public String getBank_code() {
            return bank_code;
        }

        public void setBank_code(String bank_code) {
            this.bank_code = bank_code;
        }

        public String getBank_name() {
            return bank_name;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public String getCard_num() {
            return card_num;
        }

        public void setCard_num(String card_num) {
            this.card_num = card_num;
        }

        public String getCard_type() {
            return card_type;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }
    }
}
