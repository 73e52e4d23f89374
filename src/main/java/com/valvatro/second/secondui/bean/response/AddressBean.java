/*
 * Wraps a response made of an int code, a message and a nested ResultBean. No constructor is
 * declared, so code starts at 0 and the message and result start null.
 */
package com.valvatro.second.secondui.bean.response;

public class AddressBean {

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

    /**
     * Holds only a version string and an androidUrl string. Because the class is static, it can be
     * created without an outer instance, and both fields stay null until set.
     */
    public static class ResultBean {

        private String version;
        private String androidUrl;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getAndroidUrl() {
            return androidUrl;
        }

        public void setAndroidUrl(String androidUrl) {
            this.androidUrl = androidUrl;
        }
    }
}
