/*
 * Wraps a code, a message and a ResultBean holding realname and id_number strings. These mirror
 * the two fields of setAuthRequest, but the classes are separate, so a change to one does not
 * carry over to the other. The result is null until setResult runs.
 */
package com.valvatro.second.secondui.bean.response;

public class GetAuthResponse {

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

        private String realname;
        private String id_number;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }
    }
}
