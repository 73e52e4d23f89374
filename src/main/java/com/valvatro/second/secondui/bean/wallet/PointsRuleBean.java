/*
 * Wraps an int code, a message and a result that pairs a float money amount with an int points
 * count.
 */
package com.valvatro.second.secondui.bean.wallet;

public class PointsRuleBean {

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
         * When unset, both money and points are 0. Dividing points by money in float then gives
         * NaN or infinity rather than throwing an exception.
         */
        private float money;
        private int points;

        public float getMoney() {
            return money;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
