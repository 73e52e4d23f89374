/*
 * Holds a code, a message and a result that pairs a total count with a list of entries, each with
 * nickname, phone, portrait URI, an int auth value and a creation time. Access runs getResult,
 * then getData, then an index into the list, and each level may be null if it was never set. All
 * accessors store and return fields unchanged.
 */
package com.valvatro.second.secondui.bean.response;

import java.util.List;

public class GetRecommendListResponse {

    private int code;
    private String message;
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Held apart from data, so nothing here keeps it equal to the list's size. For example, if
         * only setData is called with three entries, total still reads 0.
         */
        private int total;
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String nickname;
            private String phone;
            private String portrait_uri;
            /**
             * An int whose values carry no meaning inside this class; it is 0 until set.
             */
            private int auth;
            private long create_time;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPortrait_uri() {
                return portrait_uri;
            }

            public void setPortrait_uri(String portrait_uri) {
                this.portrait_uri = portrait_uri;
            }

            public int getAuth() {
                return auth;
            }

            public void setAuth(int auth) {
                this.auth = auth;
            }

            public long getCreate_time() {
                return create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }
        }
    }
}
