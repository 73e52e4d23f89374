/*
 * Wraps a code, a message and a ResultBean of four int counters: follows, collections, groups and
 * friends. Each is a primitive int, so a counter that was never set reads as 0 rather than null,
 * and a reader cannot tell a missing count from a real zero. The result itself is a reference and
 * is null until setResult runs.
 */
package com.valvatro.second.secondui.bean.response;

public class GetMyCountResponse {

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
     * Declares no constructor, so all four counts start at 0.
     */
    public static class ResultBean {

        private int countFollow;
        private int countCollection;
        private int countGroup;
        private int countFriend;

        public int getCountFollow() {
            return countFollow;
        }

        public void setCountFollow(int countFollow) {
            this.countFollow = countFollow;
        }

        public int getCountCollection() {
            return countCollection;
        }

        public void setCountCollection(int countCollection) {
            this.countCollection = countCollection;
        }

        public int getCountGroup() {
            return countGroup;
        }

        public void setCountGroup(int countGroup) {
            this.countGroup = countGroup;
        }

        public int getCountFriend() {
            return countFriend;
        }

        public void setCountFriend(int countFriend) {
            this.countFriend = countFriend;
        }
    }
}
