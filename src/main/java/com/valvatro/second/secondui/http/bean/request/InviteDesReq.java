/*
 * Holder for looking up an invitation: a user id, a group id and an auth string, set through the
 * three-argument constructor or setters.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 入群邀请的详情
 */
public class InviteDesReq {

    private String userId;
    private String groupId;
    /**
     * auth is stored and returned as given; nothing here checks or transforms it.
     */
    private String auth;

    public InviteDesReq() {
    }

    public InviteDesReq(String userId, String groupId, String auth) {
        this.userId = userId;
        this.groupId = groupId;
        this.auth = auth;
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

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }
}
