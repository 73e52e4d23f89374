/*
 * Carries the member ids and the group id for a request to end their silencing. The array is held
 * by reference, not copied.
 */
package com.valvatro.second.server.request;

public class CancelGroupSilentRequest {

    private String[] memberIds;
    private String groupId;

    public CancelGroupSilentRequest(String[] memberIds, String groupId) {
        this.memberIds = memberIds;
        this.groupId = groupId;
    }

    public String[] getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(String[] memberIds) {
        this.memberIds = memberIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
