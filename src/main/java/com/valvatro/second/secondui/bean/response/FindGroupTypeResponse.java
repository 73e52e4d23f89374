/*
 * Holds a code, a message and a list of ResultBean entries, each with an int id, a name string and
 * a selected flag. The getter returns the stored list itself, so changes made through it, to the
 * list or to its entries, change this object.
 */
package com.valvatro.second.secondui.bean.response;

import java.util.List;

public class FindGroupTypeResponse {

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

        private int id;
        private String name;
        /**
         * Starts false and can be changed with setSelected. Nothing here limits how many entries
         * in the list are selected at once.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
