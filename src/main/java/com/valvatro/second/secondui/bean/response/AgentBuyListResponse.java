/*
 * Holds a code, a message and a list of Result entries, each with a title and a create_time. The
 * getter returns the stored list reference itself, so changes a caller makes to that list show up
 * in this object.
 */
package com.valvatro.second.secondui.bean.response;

import java.util.List;

public class AgentBuyListResponse {

    private int code;
    private String message;
    private List<Result> result;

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

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public static class Result {

        private String title;
        /**
         * Kept as a long. The code sets no unit, so readers must know whether it counts seconds or
         * milliseconds.
         */
        private long create_time;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
    }
}
