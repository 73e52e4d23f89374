/*
 * Holds a code, a message and a result list of groups, each with an id, name, portrait URI and
 * member count. Unlike the other group classes, its fields use camelCase names such as groupId and
 * portraitUri. Its getters are therefore getGroupId and getPortraitUri rather than getGroup_id and
 * getPortrait_uri.
 */
package com.valvatro.second.secondui.bean.response;

import android.net.Uri;
import java.util.List;

public class MySaveGroupResponse {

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

        private String groupId;
        private String name;
        private String portraitUri;
        /**
         * An int that defaults to 0 when unset; the list holding the entries is null until
         * setResult is called.
         */
        private int memberCount;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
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

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }
    }
}
