/*
 * Models a feed reply: a code, a message and a list of ResultBean posts, each with a ContentBean
 * body and a UserBean author. ResultBean implements MultiItemEntity, so a multi-type list adapter
 * reads getItemType to pick a row layout per post, and that value depends on type alone. All three
 * nested types are Serializable, so a whole post, with its body and author, can go through Java
 * serialization together.
 */
package com.valvatro.second.secondui.http.bean.response;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import java.util.List;

/**
 * 动态列表。type 为 4 的动态在 content.text 里放着广告的 JSON，列表里按第 1 种条目显示，其余按第 0 种
 */
public class MyFeedListBean {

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
     * Serializing a post also writes its content and user, which is why ContentBean and UserBean
     * are Serializable too; a non-serializable type in either field would throw
     * NotSerializableException once that field is non-null.
     */
    public static class ResultBean implements MultiItemEntity, Serializable {

        /**
         * _id keeps its leading underscore, so its accessors are get_id and set_id rather than
         * getId.
         */
        private String _id;
        private String user_id;
        private int type;
        private int access;
        private ContentBean content;
        /**
         * timestamp is a long whose unit this class does not fix.
         */
        private long timestamp;
        /**
         * like and comment are int counters; isLike and isRec are plain ints too, not booleans,
         * and none of them is range-checked here.
         */
        private int like;
        private int comment;
        private int isLike;
        private int isRec;
        private UserBean user;

        /** 广告动态的类型 */
        public static final int TYPE_POSTER = 4;

        @Override
        public int getItemType() {
            // Gives only 0 or 1: type 4 gives 1, while type 0, 2 or any other value gives 0, so
            // the adapter needs a layout for both keys.
            return type == TYPE_POSTER ? 1 : 0;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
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

        public int getAccess() {
            return access;
        }

        public void setAccess(int access) {
            this.access = access;
        }

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public int getComment() {
            return comment;
        }

        public void setComment(int comment) {
            this.comment = comment;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public int getIsRec() {
            return isRec;
        }

        public void setIsRec(int isRec) {
            this.isRec = isRec;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class ContentBean implements Serializable {

            private String text;
            /**
             * images may be null or empty, and video and thumbnail are separate strings, so a post
             * can have a video with no thumbnail.
             */
            private List<String> images;
            private String video;
            private String thumbnail;

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public List<String> getImages() {
                return images;
            }

            public void setImages(List<String> images) {
                this.images = images;
            }

            public String getVideo() {
                return video;
            }

            public void setVideo(String video) {
                this.video = video;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }
        }

        public static class UserBean implements Serializable {

            /**
             * This user_id is set separately from the post's own user_id, so this class does not
             * keep the two equal.
             */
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
