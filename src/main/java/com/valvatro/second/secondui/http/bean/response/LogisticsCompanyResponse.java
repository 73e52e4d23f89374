/*
 * Response listing carrier companies: data.coll is a list of code and name pairs.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 物流公司列表
 */
public class LogisticsCompanyResponse {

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
         * Null when the key is absent; an empty list means there are no carriers.
         */
        private List<CollBean> coll;

        public List<CollBean> getColl() {
            return coll;
        }

        public void setColl(List<CollBean> coll) {
            this.coll = coll;
        }

        public static class CollBean {

            /**
             * A string code for each company, separate from the top-level int code field of the
             * response.
             */
            private String code;
            /**
             * Display name; nothing in this class sorts the entries or removes duplicates.
             */
            private String name;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
