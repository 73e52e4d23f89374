/*
 * Single-field holder with the user id for the audit list request, set by constructor or setter.
 */
package com.valvatro.second.secondui.http.bean.request;

/**
 * 入群审核列表
 */
public class MemberAuditReq {

    private String userId;

    public MemberAuditReq() {
    }

    public MemberAuditReq(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
