/*
 * Wraps an int code, a message and a data object with two lists, bill and income. The entries in
 * both lists pair an int type with a display name. BillBean and IncomeBean have identical fields
 * and constructors but are separate types, so a list of one cannot be assigned to the other
 * without copying each entry.
 */
package com.valvatro.second.secondui.bean.wallet;

import java.util.List;

public class GoldOptionBean {

    private int code;
    private String message;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Either list stays null until set, so iterating over it needs a null check.
         */
        private List<BillBean> bill;
        private List<IncomeBean> income;

        public List<BillBean> getBill() {
            return bill;
        }

        public void setBill(List<BillBean> bill) {
            this.bill = bill;
        }

        public List<IncomeBean> getIncome() {
            return income;
        }

        public void setIncome(List<IncomeBean> income) {
            this.income = income;
        }

        /**
         * Besides the empty constructor, the two-argument constructor builds an entry directly.
         * For example, new BillBean(1, name) gives an entry with type 1 and that name.
         */
        public static class BillBean {

            private int type;
            private String name;

            public BillBean() {
            }

            public BillBean(int type, String name) {
                this.type = type;
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Mirrors BillBean field for field, including both constructors.
         */
        public static class IncomeBean {

            private int type;
            private String name;

            public IncomeBean() {
            }

            public IncomeBean(int type, String name) {
                this.type = type;
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
