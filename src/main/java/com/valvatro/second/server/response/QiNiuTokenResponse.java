/*
 * Holds a server reply with a status code, a message and a result made of three strings: target,
 * domain and token. Each has a getter and setter pair for a bean mapper to fill.
 */
package com.valvatro.second.server.response;

public class QiNiuTokenResponse {

    private int code;
    private String message;
    /**
     * Null when the reply has no result; each of its three strings is null when its key is absent.
     */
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

        private String target;
        private String domain;
        private String token;

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
