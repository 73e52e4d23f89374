/*
 * Models a friend lookup reply in three levels: the response holds a status code, message and
 * result; the result pairs a display name with a nested user; the user carries id, nickname,
 * region, phone and portrait address. Reading a user field goes through getResult().getUser() and
 * then the user's getter, and each step can return null when that level was never set, so check
 * each level before going deeper.
 */
package com.valvatro.second.server.response;

import android.net.Uri;

public class GetFriendInfoByIDResponse {

    private int code;
    private String message;
    private ResultEntity result;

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

    public ResultEntity getResult() {
        return result;
    }

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public static class ResultEntity {

        /**
         * Sits on the result, not on the user, so it is kept apart from the user's own nickname;
         * the two are separate values and either may be null.
         */
        private String displayName;
        private UserEntity user;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public UserEntity getUser() {
            return user;
        }

        public void setUser(UserEntity user) {
            this.user = user;
        }

        /**
         * A static class nested inside the static ResultEntity, reached as
         * GetFriendInfoByIDResponse.ResultEntity.UserEntity; none of the three levels implements
         * Serializable.
         */
        public static class UserEntity {

            private String id;
            private String nickname;
            private String region;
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
