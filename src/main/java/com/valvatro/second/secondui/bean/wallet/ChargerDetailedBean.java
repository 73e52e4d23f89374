/*
 * Wraps an int code, a message and a data object. The data object holds a record count, a total
 * amount and a list of records, each giving an info string, a change amount and a creation time.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.util.List;

public class ChargerDetailedBean {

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
         * Stored apart from coll; nothing here ties it to the size of that list.
         */
        private int count;
        /**
         * A float, unlike the per-record change_money strings. Decimal amounts such as 0.1 are not
         * held exactly in a float, so display code may need rounding.
         */
        private float total_money;
        private List<CollBean> coll;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public float getTotal_money() {
            return total_money;
        }

        public void setTotal_money(float total_money) {
            this.total_money = total_money;
        }

        public List<CollBean> getColl() {
            return coll;
        }

        public void setColl(List<CollBean> coll) {
            this.coll = coll;
        }

        public static class CollBean {

            private String info;
            private String change_money;
            /**
             * A long that is 0 until set; nothing here converts it to a date.
             */
            private long created_at;

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public String getChange_money() {
                return change_money;
            }

            public void setChange_money(String change_money) {
                this.change_money = change_money;
            }

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }
        }
    }
}
