/*
 * Holds a flat favourites list: a code, a message and a list of ResultBean entries. Each entry is
 * Serializable, so one favourite can be passed on through Java serialization, but the wrapper
 * cannot.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收藏列表
 */
public class MyCollectionResponse {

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
     * No serialVersionUID is declared, so one is computed from the class shape, and any field
     * change stops previously serialized entries from reading back.
     */
    public static class ResultBean implements Serializable {

        private String id;
        private String user_id;
        /**
         * type defaults to 0 if never set; nothing here maps its values.
         */
        private int type;
        private String content;
        private String to_nickname;
        private String create_date;

        /**
         * Matches the implicit constructor today, but keeps a public no-argument constructor if
         * another constructor is added, for mappers that create the object before setting its
         * fields.
         */
        public ResultBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTo_nickname() {
            return to_nickname;
        }

        public void setTo_nickname(String to_nickname) {
            this.to_nickname = to_nickname;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }
    }
}
