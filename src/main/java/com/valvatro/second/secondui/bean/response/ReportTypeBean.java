/*
 * Holds an int code, a String message and a list of entries, each with a String id, String content
 * and a boolean check. Accessors store and return fields without validation.
 */
package com.valvatro.second.secondui.bean.response;

import java.util.List;

public class ReportTypeBean {

    private int code;
    private String message;
    private List<ResultBean> result;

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {

        private String id;
        private String content;
        /**
         * check defaults to false. It can be toggled through setCheck on an entry already in the
         * list, since getResult hands back the stored list itself.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
