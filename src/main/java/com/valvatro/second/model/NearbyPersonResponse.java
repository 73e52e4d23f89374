/*
 * Holds the reply to the nearby-people request: a status code, a message and a result list of
 * people. Each person has a portrait, a sex, a signature and a distance that is already formatted
 * as text. There are only plain getters and setters, and a new object starts with null Strings and
 * list and 0 in the ints.
 */
package com.valvatro.second.model;

import java.util.List;

public class NearbyPersonResponse {

    private int code;
    private String message;
    /**
     * This list is named result here, where the shop-list reply uses data. getResult returns this
     * same list, not a copy.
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

    public static class ResultBean {

        private String id;
        private String nickname;
        private String portrait_uri;
        /**
         * Sex is a bare int; this class defines no constants for its values and does not check
         * them.
         */
        private int sex;
        private String signature;
        /**
         * The distance is kept as display text, so ordering people by distance would need this
         * string to be parsed first.
         */
        private String distance_text;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPortrait_uri() {
            return portrait_uri;
        }

        public void setPortrait_uri(String portrait_uri) {
            this.portrait_uri = portrait_uri;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getDistance_text() {
            return distance_text;
        }

        public void setDistance_text(String distance_text) {
            this.distance_text = distance_text;
        }
    }
}
