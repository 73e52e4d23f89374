/*
 * Holds a block-list reply: a status code, a message and a list of entries with an id, nickname
 * and portrait address. Getter and setter pairs let a bean mapper fill each field from the JSON
 * key of the same name.
 */
package com.valvatro.second.server.response;

import java.util.List;

public class SecondBlackListResponse {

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
        private String nickname;
        /**
         * Unlike portraitUri in the other responses, this one is spelled with an underscore,
         * matching its accessors getPortrait_uri and setPortrait_uri.
         */
        private String portrait_uri;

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
    }
}
