/*
 * Holds a server reply whose result is a list of entries, each with a type, a gold amount, a date,
 * a month total, a creation time and a top flag. The no-argument constructors and setters let a
 * mapper fill the outer reply and each entry, and the underscored field names match their getter
 * and setter names, as in getMonth_total and setCreate_time.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.util.List;

public class SingleAgentProfitBean {

    private int code;
    private String message;
    /**
     * Null until setResult runs; getResult returns this same list object, so changes made through
     * it show in this bean.
     */
    private List<ResultBean> result;

    public SingleAgentProfitBean() {
    }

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String type;
        private String gold;
        private String date;
        private String month_total;
        /**
         * A long, unlike the string-valued gold, date and month_total fields; this class only
         * stores and returns it.
         */
        private long create_time;
        /**
         * False until setTop is called.
         */
        private boolean top;

        public ResultBean() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getMonth_total() {
            return month_total;
        }

        public void setMonth_total(String month_total) {
            this.month_total = month_total;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public boolean isTop() {
            return top;
        }

        public void setTop(boolean top) {
            this.top = top;
        }
    }
}
