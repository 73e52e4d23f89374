/*
 * Holds a group id and the ids of the members to remove from that group.
 */
package com.valvatro.second.server.request;

import java.util.List;

public class DeleteGroupMemberRequest {

    private String groupId;
    private List<String> memberIds;

    public DeleteGroupMemberRequest(String groupId, List<String> memberIds) {
        this.groupId = groupId;
        // Stores the caller's list itself, so changes the caller makes after construction are sent
        // too.
        this.memberIds = memberIds;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }
}
