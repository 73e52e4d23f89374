/*
 * Holds a code-check reply: a status code, a message and a result carrying one verification_token
 * string, filled through getter and setter pairs.
 */
package com.valvatro.second.server.response;

public class VerifyCodeResponse {

    private int code;
    private String message;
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

        /**
         * The underscore name follows its accessors, so a bean mapper matches it to a key of the
         * same spelling; null when the key is absent.
         */
        private String verification_token;

        public String getVerification_token() {
            return verification_token;
        }

        public void setVerification_token(String verification_token) {
            this.verification_token = verification_token;
        }
    }
}
