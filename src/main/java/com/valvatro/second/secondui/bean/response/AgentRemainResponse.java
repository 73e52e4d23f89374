/*
 * Wraps a code, a message and a single Result holding a fee string and an int num. The fee is kept
 * as text while num is an int, so the two need different handling when shown or compared. The
 * result stays null until setResult runs.
 */
package com.valvatro.second.secondui.bean.response;

public class AgentRemainResponse {

    private int code;
    private String message;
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

        private String fee;
        private int num;

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
