/*
 * Response listing likes on a post. Its result is a list of entries, each holding the liker's id,
 * a long timestamp and a nested UserBean with id, nickname and avatar uri.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 动态的点赞列表
 */
public class LikeListBean {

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
         * The liker's id appears both here and inside user. The two are set separately, so either
         * one can be missing.
         */
        private String user_id;
        /**
         * A long, so large time values fit; it is 0 when the key is absent.
         */
        private long timestamp;
        private UserBean user;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * A separate type from CommentsListBean.ResultBean.UserBean despite having the same three
         * fields, so one cannot be passed where the other is expected.
         */
        public static class UserBean {

            private String user_id;
            private String nickname;
            private String portrait_uri;

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPortrait_uri() {
                return portrait_uri;
            }

            public void setPortrait_uri(String portrait_uri) {
                this.portrait_uri = portrait_uri;
            }
        }
    }
}
