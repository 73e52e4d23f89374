/*
 * Pairs a user id and a group id, both strings. The constructor takes userId then groupId, and
 * neither value is checked for null.
 */
package com.valvatro.second.secondui.bean.request;

public class GetGagUserRequest {

    private String userId;
    private String groupId;

    public GetGagUserRequest(String userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
