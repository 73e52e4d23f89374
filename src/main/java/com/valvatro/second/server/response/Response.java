/*
 * General server reply: a status code, a message and a result kept as a plain string rather than a
 * nested object, each with a getter and setter pair.
 */
package com.valvatro.second.server.response;

public class Response {

    private int code;
    private String message;
    private String result;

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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
