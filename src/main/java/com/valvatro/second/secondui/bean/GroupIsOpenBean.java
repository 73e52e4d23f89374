/*
 * Holds a status response: an int code, a message and a nested result carrying one int, is_open.
 * Every field keeps its default of 0 or null until a setter fills it.
 */
package com.valvatro.second.secondui.bean;

public class GroupIsOpenBean {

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
         * An int, not a boolean, so it reads as 0 when the result never had it set.
         */
        private int is_open;

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }
    }
}
