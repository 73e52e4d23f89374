/*
 * Models an add-group-member reply: an int status code, a message and a result holding two int
 * counts.
 */
package com.valvatro.second.server.response;

import java.io.Serializable;

public class AddGroupMemberResponse {

    private int code;
    private String message;
    /**
     * Null until setResult is called, so read getCode and check for null before using getResult.
     */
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

    /**
     * Implements Serializable, so it can be Java-serialized on its own while the outer response
     * cannot; with no serialVersionUID declared, adding or removing fields changes the default one
     * and breaks reading older copies.
     */
    public static class ResultBean implements Serializable {

        private int count;
        /**
         * The name is kept as written; an unset value reads as 0, the same as an explicit zero.
         */
        private int shenNum;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getShenNum() {
            return shenNum;
        }

        public void setShenNum(int shenNum) {
            this.shenNum = shenNum;
        }
    }
}
