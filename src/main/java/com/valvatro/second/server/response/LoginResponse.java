/*
 * Holds the server's reply to a login: a status code, a message and a result with the account id,
 * a token and two more session strings. Getter and setter pairs let a bean mapper fill each field
 * from the JSON key of the same name.
 */
package com.valvatro.second.server.response;

public class LoginResponse {

    private int code;
    private String message;
    /**
     * Null when the login reply has no result, so read it only after checking.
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
        private String token;
        /** The shop server's credentials for this session (TokenHelper.addShopToken). */
        private String access_token;
        /**
         * The underscore name follows its accessors getFecshop_uuid and setFecshop_uuid; renaming
         * either changes which key fills it.
         */
        private String fecshop_uuid;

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

        public String getAccess_token() {
            return access_token;
        }

        public void setAccess_token(String access_token) {
            this.access_token = access_token;
        }

        public String getFecshop_uuid() {
            return fecshop_uuid;
        }

        public void setFecshop_uuid(String fecshop_uuid) {
            this.fecshop_uuid = fecshop_uuid;
        }
    }
}
