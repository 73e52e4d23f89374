/*
 * Wraps an int code, a String message and a result holding one int is_forbid_link, all stored and
 * returned with no interpretation.
 */
package com.valvatro.second.secondui.bean.response;

public class ShieldLinkResponse {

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
         * An unset value reads as 0, and result itself is null until set, so callers must check
         * result first.
         */
        private int is_forbid_link;

        public int getIs_forbid_link() {
            return is_forbid_link;
        }

        public void setIs_forbid_link(int is_forbid_link) {
            this.is_forbid_link = is_forbid_link;
        }
    }
}
