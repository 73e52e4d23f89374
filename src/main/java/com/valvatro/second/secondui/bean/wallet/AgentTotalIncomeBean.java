/*
 * Wraps an int code, a message and a result whose only field is one gold amount kept as a string.
 */
package com.valvatro.second.secondui.bean.wallet;

public class AgentTotalIncomeBean {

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

    public static class ResultBean {

        /**
         * Stored as text, so any arithmetic on it needs parsing first. It is null until setGold
         * runs.
         */
        private String gold;

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }
    }
}
