/*
 * Holds a relationship-list reply: a status code, a message and a list of entries. Each entry
 * carries a display name, its own message text, a status number, an update time and a friend id,
 * plus a nested user with id, nickname, region, phone and portrait address. Every field has a
 * getter and setter pair so a bean mapper can fill the whole tree from JSON.
 */
package com.valvatro.second.server.response;

import android.net.Uri;
import java.util.List;

public class UserRelationshipResponse {

    private int code;
    private String message;
    /**
     * Null when the reply has no result array.
     */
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

        private String displayName;
        /**
         * Separate from the reply's outer message: this one belongs to the single entry.
         */
        private String message;
        /**
         * An int, so an absent key leaves it 0; the value is kept as received, with no checking
         * here.
         */
        private int status;
        /**
         * A long, so large time values fit; it is 0 when the key is absent.
         */
        private long updatedAt;
        private String friendId;
        /**
         * Null when the entry has no user object, so check before reading its fields.
         */
        private UserBean user;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getFriendId() {
            return friendId;
        }

        public void setFriendId(String friendId) {
            this.friendId = friendId;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {

            private String id;
            private String nickname;
            private String region;
            /**
             * Kept as text, so leading zeros and a plus sign survive.
             */
            private String phone;
            private String portraitUri;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getPortraitUri() {
                return portraitUri;
            }

            public void setPortraitUri(String portraitUri) {
                this.portraitUri = portraitUri;
            }
        }
    }
}
