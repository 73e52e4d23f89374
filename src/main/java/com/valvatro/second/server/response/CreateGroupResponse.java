/*
 * A group-creation reply: an int code, a message and a nested result carrying one id string.
 */
package com.valvatro.second.server.response;

public class CreateGroupResponse {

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

    /**
     * A static nested class, so it can be created without an outer response; its id stays null if
     * never set.
     */
    public static class ResultEntity {

        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
