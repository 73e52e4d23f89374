/*
 * Wraps a code, a message and a DataBean with a group_id string, an int num and a long ttl. The
 * payload is read through getData and stays null until setData runs.
 */
package com.valvatro.second.secondui.bean.response;

public class GetMarketSquareResponse {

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

        private String group_id;
        private int num;
        /**
         * A long with no unit set by this code, so a reader using it as a countdown must know
         * whether it holds seconds or milliseconds.
         */
        private long ttl;

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public long getTtl() {
            return ttl;
        }

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }
    }
}
