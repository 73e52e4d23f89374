/*
 * Carries an int code, a String message and one nested result describing a version: two version
 * strings, a URL, an int status and a list of note lines. Accessors read and replace fields
 * directly, with no parsing or validation.
 */
package com.valvatro.second.secondui.bean.response;

import java.util.List;

public class NewVersionResp {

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

        private String version;
        /**
         * Held as a String, so any numeric comparison between versions needs the caller to parse
         * it, and a non-numeric value only fails at that point.
         */
        private String version_code;
        private String url;
        private int status;
        /**
         * Null until set; a null list and an empty list are kept distinct.
         */
        private List<String> notes;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<String> getNotes() {
            return notes;
        }

        public void setNotes(List<String> notes) {
            this.notes = notes;
        }
    }
}
