/*
 * Holds the server's reply to a user lookup: a status code, a message and one result with the
 * user's id, nickname and portrait address. Each field has a getter and setter pair, so a bean
 * mapper can fill it from JSON keys of matching names.
 */
package com.valvatro.second.server.response;

import android.net.Uri;

public class GetUserInfoByPhoneResponse {

    private int code;
    private String message;
    /**
     * Null when the reply carries no result object, so callers check it before reading the user.
     */
    private ResultEntity result;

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

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {

        private String id;
        private String nickname;
        private String portraitUri;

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

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }
    }
}
