/*
 * Response listing comments on a post. Its result is a list of entries, and each entry names the
 * feed, the text, a long timestamp, the author and the user replied to. Author and reply target
 * each appear twice, once as a bare id and once as a nested UserBean. The nested bean carries the
 * nickname and avatar uri, so these come with each entry.
 */
package com.valvatro.second.secondui.http.bean.response;

import java.util.List;

/**
 * 动态的评论列表
 */
public class CommentsListBean {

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
         * Ids in these beans are strings throughout, even where they look numeric.
         */
        private String comment_id;
        private String feed_id;
        private String content;
        /**
         * A long, so values beyond the int range still fit. It is 0 when the key is absent.
         */
        private long timestamp;
        private String user_id;
        private UserBean user;
        /**
         * to_user_id and to_user are filled separately, so one can be present without the other.
         * Check the nested bean for null before reading its nickname.
         */
        private String to_user_id;
        private UserBean to_user;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getFeed_id() {
            return feed_id;
        }

        public void setFeed_id(String feed_id) {
            this.feed_id = feed_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getTo_user_id() {
            return to_user_id;
        }

        public void setTo_user_id(String to_user_id) {
            this.to_user_id = to_user_id;
        }

        public UserBean getTo_user() {
            return to_user;
        }

        public void setTo_user(UserBean to_user) {
            this.to_user = to_user;
        }

        /**
         * One type shared by user and to_user. portrait_uri is a string uri, not a loaded image.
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
