/*
 * Holds the ad category list: a code, a message and Result entries, each pairing an int id with a
 * name.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 广告分类
 */
public class PosterTypeResponse {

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

        private int id;
        private String name;

        /**
         * Needed because declaring the two-argument constructor removes the implicit no-argument
         * one, which mappers that create the object before filling its fields depend on.
         */
        public Result() {
        }

        /**
         * Lets code build a category in one step instead of calling both setters.
         */
        public Result(int id, String name) {
            this.id = id;
            this.name = name;
        }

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
    }
}
