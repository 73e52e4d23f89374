/*
 * Holds an album list reply: a code, a message and a list of ResultBean albums. The albums are
 * read-only from outside, since ResultBean has getters but no setters.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 相册列表
 */
public class PhotoListBean {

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

    /**
     * 一个相册：id、名称、可见范围（jurisdiction）、照片数、封面（最新一张）、创建时间（秒）
     */
    public static class ResultBean {
        /**
         * With no setters and no constructor that takes values, these fields are filled only by
         * field-level access such as reflection; on a plain new instance the strings are null and
         * the numbers 0.
         */
        private String id;
        private String photoName;
        private int jurisdiction;
        private int count;
        private String cover;
        /**
         * create_time is a long in seconds, so multiply by 1000 before passing it to methods that
         * take milliseconds, such as new Date(long).
         */
        private long create_time;

        public String getId() {
            return id;
        }

        public String getPhotoName() {
            return photoName;
        }

        public int getJurisdiction() {
            return jurisdiction;
        }

        public int getCount() {
            return count;
        }

        public String getCover() {
            return cover;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
