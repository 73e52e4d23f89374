package com.valvatro.second.secondui.http.bean.request;

/**
 * Body that removes an audit entry, naming the group, the inviting user and a count, all as
 * strings.
 */
public class DelAuditReq {
    /**
     * groupId : 1
     * inviteUserId : 1
     * count : 2
     */

    private String groupId;
    private String inviteUserId;
    private String count;

    /**
     * Every value is stored as given; a numeric count must be passed as its text, e.g. "2", and
     * goes out quoted.
     */
    public DelAuditReq(String groupId, String inviteUserId, String count) {
        this.groupId = groupId;
        this.inviteUserId = inviteUserId;
        this.count = count;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
