/*
 * Models a group list reply: an int code, a message and a list of group entries, each with an id,
 * name, portrait address, creator id, member count, an int type and an int link flag.
 */
package com.valvatro.second.server.response;

import android.net.Uri;
import java.util.List;

public class GetGroupResponse {

    private int code;
    private String message;
    /**
     * Null until setResult is called, so check it before iterating; an empty list and null are
     * distinct.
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

    /**
     * Lighter than the single-group result in GetGroupInfoResponse: it has no max count, bulletin
     * or shop fields, and it does not implement Serializable.
     */
    public static class ResultBean {

        private String id;
        private String name;
        private String portraitUri;
        private String creatorId;
        private int memberCount;
        private int type;
        /**
         * An int flag named as written; it reads 0 when unset, with no range check.
         */
        private int is_forbid_link;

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIs_forbid_link() {
            return is_forbid_link;
        }

        public void setIs_forbid_link(int is_forbid_link) {
            this.is_forbid_link = is_forbid_link;
        }
    }
}
