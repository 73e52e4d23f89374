/*
 * Holds a code, a message and a data summary with a total amount, a total count and a list of
 * entries, each with an id, name, amount, pay type and creation time. The payload sits under data
 * rather than result, and the levels are linked only by references, so reading an entry goes
 * getData, then getList, then an index. Any level may be null if it was never set. No accessor
 * validates or copies what it is given.
 */
package com.valvatro.second.secondui.bean.response;

import java.util.List;

public class GetReceiveRedpacketInfoListResponse {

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
         * The amount is kept as text, not as a number, so summing or comparing amounts needs
         * parsing by the caller.
         */
        private String total_money;
        private int total_num;
        /**
         * Null until set; getList hands back this exact reference, so edits made through it show
         * up in this object.
         */
        private List<ListBean> list;

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String red_packet_id;
            private String name;
            private String money;
            private int pay_type;
            /**
             * Stored as a long and 0 when never set; the class attaches no unit to it.
             */
            private long created_at;

            public String getRed_packet_id() {
                return red_packet_id;
            }

            public void setRed_packet_id(String red_packet_id) {
                this.red_packet_id = red_packet_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public int getPay_type() {
                return pay_type;
            }

            public void setPay_type(int pay_type) {
                this.pay_type = pay_type;
            }

            public long getCreated_at() {
                return created_at;
            }

            public void setCreated_at(long created_at) {
                this.created_at = created_at;
            }
        }
    }
}
