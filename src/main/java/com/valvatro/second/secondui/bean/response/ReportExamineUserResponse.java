/*
 * Wraps an int code, a String message and a result holding a single int banned_status, all stored
 * and returned with no checks.
 */
package com.valvatro.second.secondui.bean.response;

public class ReportExamineUserResponse {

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
         * No values are interpreted here; an unset field reads as 0, and result itself is null
         * until set.
         */
        private int banned_status;

        public int getBanned_status() {
            return banned_status;
        }

        public void setBanned_status(int banned_status) {
            this.banned_status = banned_status;
        }
    }
}
