/*
 * Models a group member list reply: the outer object holds an int code, a message and a list of
 * member results. Each member has display names, a role, a status, two long timestamps and a
 * nested user holding id, nickname and portrait address. Both nested classes are Serializable, so
 * a member entry with its user can be serialized without the wrapper.
 */
package com.valvatro.second.server.response;

import android.net.Uri;
import java.io.Serializable;
import java.util.List;

public class GetGroupMemberResponse {

    private int code;
    private String message;
    /**
     * getResult returns this list object itself, not a copy, so changes through it show in the
     * response; it is null until set.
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

    public static class ResultBean implements Serializable {

        /**
         * Two separate names are kept per member, displayName and friendshipDisplayName, and
         * either may be null independently of the other.
         */
        private String displayName;
        private String friendshipDisplayName;
        private int role;
        private int status;
        /**
         * createdAt and updatedAt are longs, so both hold values past the int limit; an unset one
         * reads 0.
         */
        private long createdAt;
        private long updatedAt;
        private UserBean user;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getFriendshipDisplayName() {
            return friendshipDisplayName;
        }

        public void setFriendshipDisplayName(String friendshipDisplayName) {
            this.friendshipDisplayName = friendshipDisplayName;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * Must stay Serializable: ResultBean holds a UserBean field, and serializing a ResultBean
         * whose user is not serializable throws NotSerializableException.
         */
        public static class UserBean implements Serializable {

            private String id;
            private String nickname;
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

            public String getPortraitUri() {
                return portraitUri;
            }

            public void setPortraitUri(String portraitUri) {
                this.portraitUri = portraitUri;
            }
        }
    }
}
