/*
 * Wraps a code, a message and one ResultBean with id, nickname and portraitUri strings. No
 * constructor is declared, so code is 0 and all references are null until set.
 */
package com.valvatro.second.secondui.bean.response;

import android.net.Uri;

public class FindUserByPhoneResponse {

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
     * The portraitUri here is a String, not an android.net.Uri, so a caller that needs a Uri must
     * parse it, for instance with Uri.parse.
     */
    public static class ResultBean {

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
