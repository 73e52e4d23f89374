/*
 * Holds a code, a message and a result list of records, each with an id, an area string, status,
 * buy type, level and count ints, a phone, an id number, an address and a creation time. Unlike
 * most classes here, the entry type is named Result and implements Serializable, so a single
 * record can go through Java serialization on its own. The outer class does not implement
 * Serializable, so single records can be serialized that way but the whole object cannot.
 */
package com.valvatro.second.secondui.bean.response;

import java.io.Serializable;
import java.util.List;

public class MyAgentRecordResponse {

    private int code;
    private String message;
    private List<Result> result;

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

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * Serialization works because every field is a String, int or long. Adding a field of a type
     * that is not serializable would make writing a record fail with NotSerializableException.
     */
    public static class Result implements Serializable {

        private String id;
        private String agent_area;
        private int agent_status;
        private int buy_type;
        /**
         * level and num are ints with no range checks; both are 0 until set.
         */
        private int level;
        private int num;
        private String phone;
        /**
         * Phone, id number and address are plain strings kept exactly as given, with no format
         * checks.
         */
        private String id_number;
        private String address;
        /**
         * A long that is 0 when never set.
         */
        private long create_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAgent_area() {
            return agent_area;
        }

        public void setAgent_area(String agent_area) {
            this.agent_area = agent_area;
        }

        public int getAgent_status() {
            return agent_status;
        }

        public void setAgent_status(int agent_status) {
            this.agent_status = agent_status;
        }

        public int getBuy_type() {
            return buy_type;
        }

        public void setBuy_type(int buy_type) {
            this.buy_type = buy_type;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
    }
}
