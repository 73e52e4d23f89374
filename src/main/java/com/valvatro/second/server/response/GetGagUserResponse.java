/*
 * A reply for a user's gag state: an int code, a message and a result holding an int flag and a
 * long time.
 */
package com.valvatro.second.server.response;

public class GetGagUserResponse {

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
         * The name is kept as written in the getter and setter; an unset value reads as 0.
         */
        private int isSlient;
        /**
         * A long, so values past the int limit of 2,147,483,647 fit without overflow; no unit is
         * set here.
         */
        private long time;

        public int getIsSlient() {
            return isSlient;
        }

        public void setIsSlient(int isSlient) {
            this.isSlient = isSlient;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
