/*
 * Holds a code, a message and a single result describing one entry by nickname, phone and portrait
 * URI. The accessors pass values straight through with no checks, so result and every string stay
 * null until set.
 */
package com.valvatro.second.secondui.bean.response;

public class GetRecommendInfoResponse {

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
     * Has the same three string fields as an entry of GetRecommendListResponse, but without auth
     * or create_time. A fresh instance has all three null.
     */
    public static class ResultBean {

        private String nickname;
        private String phone;
        private String portrait_uri;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPortrait_uri() {
            return portrait_uri;
        }

        public void setPortrait_uri(String portrait_uri) {
            this.portrait_uri = portrait_uri;
        }
    }
}
