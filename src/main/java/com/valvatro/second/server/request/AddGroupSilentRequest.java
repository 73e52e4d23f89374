/*
 * Carries the member ids, the group id and an int term for a request to silence members of a
 * group.
 */
package com.valvatro.second.server.request;

public class AddGroupSilentRequest {

    private String[] memberIds;
    private String groupId;
    private int term;

    public AddGroupSilentRequest(String[] memberIds, String groupId, int term) {
        // The array is stored as given, not copied, so later writes by the caller change this
        // request.
        this.memberIds = memberIds;
        this.groupId = groupId;
        this.term = term;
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

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }
}
