/*
 * Holds the parsed login reply: a status code, a message, and a nested result with the user's id
 * and IM token. Every field is filled through its setter by whatever code parses the reply.
 */
package com.valvatro.second.bean;

/**
 * The app server's answer to user/login: code and, when signed in, the user's id and IM token.
 */
public class LoginResult {

    private int code;
    private String message;
    /**
     * Stays null unless it is set, so reading the id or token through it needs a null check first,
     * especially when code reports a failure.
     */
    private Result result;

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

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {

        private String id;
        private String token;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
