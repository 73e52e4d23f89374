/*
 * Models a single-group detail reply: the outer object holds an int code, a message and one
 * result. The result carries the group's id, name, portrait address, creator id, member counts,
 * type, several int flags, bulletin text, a shop id and a tag. Only the result class is
 * Serializable, so it can be serialized alone while the wrapper cannot.
 */
package com.valvatro.second.server.response;

import android.net.Uri;
import java.io.Serializable;

public class GetGroupInfoResponse {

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
     * Without a declared serialVersionUID, the default one is computed from the class shape, so
     * adding, removing or retyping a field breaks reading copies serialized before the change.
     */
    public static class ResultBean implements Serializable {

        private String id;
        private String name;
        private String portraitUri;
        private String creatorId;
        /**
         * The two counts are plain ints with no link enforced here; for example, memberCount 120
         * with maxMemberCount 100 is stored as is.
         */
        private int memberCount;
        private int maxMemberCount;
        private int type;
        /**
         * isJoin, is_open, isBond and isDel are int flags with mixed naming; each reads 0 when
         * unset, the same as an explicit 0, and no value range is checked.
         */
        private int isJoin;
        private int is_open;
        private String bulletin;
        /**
         * An int, unlike the String ids above, so a missing value reads 0 rather than null.
         */
        private int shop_id;
        private String tag;
        private int isBond;
        private int isDel;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPortraitUri() {
            return portraitUri;
        }

        public void setPortraitUri(String portraitUri) {
            this.portraitUri = portraitUri;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getMaxMemberCount() {
            return maxMemberCount;
        }

        public void setMaxMemberCount(int maxMemberCount) {
            this.maxMemberCount = maxMemberCount;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIsJoin() {
            return isJoin;
        }

        public void setIsJoin(int isJoin) {
            this.isJoin = isJoin;
        }

        public int getIs_open() {
            return is_open;
        }

        public void setIs_open(int is_open) {
            this.is_open = is_open;
        }

        public String getBulletin() {
            return bulletin;
        }

        public void setBulletin(String bulletin) {
            this.bulletin = bulletin;
        }

        public int getShop_id() {
            return shop_id;
        }

        public void setShop_id(int shop_id) {
            this.shop_id = shop_id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getIsBond() {
            return isBond;
        }

        public void setIsBond(int isBond) {
            this.isBond = isBond;
        }

        public int getIsDel() {
            return isDel;
        }

        public void setIsDel(int isDel) {
            this.isDel = isDel;
        }
    }
}
