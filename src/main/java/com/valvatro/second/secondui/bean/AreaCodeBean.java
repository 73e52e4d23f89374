/*
 * Holds a response with a status code, a message and a list of countries, each with its mobile
 * prefix.
 */
package com.valvatro.second.secondui.bean;

import java.io.Serializable;
import java.util.List;

public class AreaCodeBean {

    private int code;
    private String message;
    /**
     * Not initialized, so it stays null until set.
     */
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
     * Serializable, so single entries can be put into an Intent or Bundle; the outer bean is not
     * Serializable.
     */
    public static class ResultBean implements Serializable {

        private String country;
        private String mobile_prefix;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getMobile_prefix() {
            return mobile_prefix;
        }

        public void setMobile_prefix(String mobile_prefix) {
            this.mobile_prefix = mobile_prefix;
        }
    }
}
