/*
 * Wraps an int code, a message and a result object. The result holds a sumGold string beside a
 * list of entries, each pairing an address string with a gold string. The no-argument constructors
 * on the outer class and on both nested classes leave every field null or 0, so the setters can
 * fill them one at a time.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.util.List;

public class AgentIncomesBean {

    private int code;
    private String message;
    private ResultBean result;

    public AgentIncomesBean() {
    }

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
         * A string, not a number, so code that totals or compares amounts must parse it and handle
         * null.
         */
        private String sumGold;
        private List<ListBean> list;

        public ResultBean() {
        }

        public String getSumGold() {
            return sumGold;
        }

        public void setSumGold(String sumGold) {
            this.sumGold = sumGold;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One entry of the list; both of its fields are strings.
         */
        public static class ListBean {

            private String address;
            private String gold;

            public ListBean() {
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getGold() {
                return gold;
            }

            public void setGold(String gold) {
                this.gold = gold;
            }
        }
    }
}
