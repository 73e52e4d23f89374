/*
 * Wraps an int code, a message and a list of entries placed directly under data. Each entry gives
 * a type, a change amount and a date, all as strings.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.util.List;

public class MScoresBean {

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
     * Has the same three fields as the record types in MYCDetailsBean and PointsListBean. Here,
     * though, the list sits directly in data rather than inside a coll field.
     */
    public static class DataBean {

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
