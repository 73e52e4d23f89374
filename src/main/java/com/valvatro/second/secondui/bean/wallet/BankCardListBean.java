/*
 * Wraps an int code, a message and a list of bank card entries. Only the nested entry type
 * implements Serializable, so a single entry can be serialized on its own, while the outer wrapper
 * cannot be.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.io.Serializable;
import java.util.List;

public class BankCardListBean {

    private int code;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Each card keeps both the raw card_num and a separate format_card_num string. Nothing here
     * derives one from the other, so each must be set on its own.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String bank_name;
        private String card_num;
        private String format_card_num;
        private String card_type;
        /**
         * Plain int, 0 unless setColor is called.
         */
        private int color;
        /**
         * Defaults to false, so a freshly built entry starts unchecked until setCheck(true) is
         * called.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getFormat_card_num() {
            return format_card_num;
        }

        public void setFormat_card_num(String format_card_num) {
            this.format_card_num = format_card_num;
        }

        public String getCard_type() {
            return card_type;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
