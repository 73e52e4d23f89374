/*
 * Models a favourites reply grouped into buckets: result is a list of ResultBean groups, each with
 * a time label and its own list of DataBean entries. Reading an entry takes two steps, first the
 * group and then its data list, and either list may be null. The class does no grouping or sorting
 * itself, so group order and membership stay exactly as received.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 收藏的图片和视频，按时间分组
 */
public class MyCollectImageVideoResponse {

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

    public static class ResultBean {

        /**
         * time is the group's label as plain text; it is not parsed or checked against the
         * entries' create_date or create_month.
         */
        private String time;
        private List<DataBean> data;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Has the same fields as MyCollectionResponse.ResultBean plus create_month, but it is a
         * separate type and is not Serializable, so the two cannot be swapped for each other.
         */
        public static class DataBean {

            private String id;
            private String user_id;
            /**
             * type is an int that defaults to 0 when absent; this class does not map its values.
             */
            private int type;
            private String content;
            private String to_nickname;
            private String create_date;
            /**
             * create_month and create_date are set independently, so an entry can have one without
             * the other.
             */
            private String create_month;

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

            public String getCreate_month() {
                return create_month;
            }

            public void setCreate_month(String create_month) {
                this.create_month = create_month;
            }
        }
    }
}
