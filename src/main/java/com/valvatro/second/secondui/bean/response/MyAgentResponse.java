/*
 * Holds a code, a message and a result list of agent entries, each with an id, an area string, int
 * status, level and person count, and two amounts held as text. It shares id, agent_area,
 * agent_status and level with MyAgentRecordResponse.Result but is a distinct class. It does not
 * implement Serializable, so its entries cannot be passed where that interface is required.
 */
package com.valvatro.second.secondui.bean.response;

import java.util.List;

public class MyAgentResponse {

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

    public static class Result {

        private String id;
        private String agent_area;
        private int agent_status;
        /**
         * These ints default to 0 when unset, so a missing level and a level of 0 look the same.
         */
        private int level;
        private int person;
        /**
         * Both amounts are strings, so comparing or adding them needs parsing by the caller.
         */
        private String gold;
        private String agent_gold;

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

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getPerson() {
            return person;
        }

        public void setPerson(int person) {
            this.person = person;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getAgent_gold() {
            return agent_gold;
        }

        public void setAgent_gold(String agent_gold) {
            this.agent_gold = agent_gold;
        }
    }
}
