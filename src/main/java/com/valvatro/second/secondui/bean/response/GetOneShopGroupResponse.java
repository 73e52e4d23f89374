/*
 * Holds a numeric code, a message and one nested result that names a group by id, name and
 * portrait URI. Callers read code and message first, then the group through getResult. Every
 * accessor stores or returns its field unchanged, with no checks or conversion.
 */
package com.valvatro.second.secondui.bean.response;

public class GetOneShopGroupResponse {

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
     * Static nested class, so a ResultBean can be built without an outer instance. Until set, each
     * of its three strings is null.
     */
    public static class ResultBean {

        private String group_id;
        private String name;
        private String portrait_uri;

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortrait_uri() {
            return portrait_uri;
        }

        public void setPortrait_uri(String portrait_uri) {
            this.portrait_uri = portrait_uri;
        }
    }
}
