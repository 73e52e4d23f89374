/*
 * Holds an int code, a String message and a list of group entries with id, name, portrait URI, fan
 * count and an int named join. Accessors store and return fields as given, and result is null
 * until set.
 */
package com.valvatro.second.secondui.bean.response;

import java.util.List;

public class SearchGroupBean {

    private int code;
    private String message;
    private List<ResultBean> result;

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * Separate from the look-alike ResultBean types in this package; Java treats them as unrelated
     * types even though their fields match.
     */
    public static class ResultBean {

        private String group_id;
        private String name;
        private String portrait_uri;
        private int fans_count;
        /**
         * Named join, not is_join as in the other group entry beans, so the accessors are getJoin
         * and setJoin and the classes cannot be swapped by field name.
         */
        private int join;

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

        public int getFans_count() {
            return fans_count;
        }

        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
        }

        public int getJoin() {
            return join;
        }

        public void setJoin(int join) {
            this.join = join;
        }
    }
}
