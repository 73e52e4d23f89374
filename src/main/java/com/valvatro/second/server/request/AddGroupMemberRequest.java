/*
 * Holds a group id, the member ids to add and a count kept as a string, for a request to add group
 * members. Each field has a getter and a setter.
 */
package com.valvatro.second.server.request;

import java.util.List;

public class AddGroupMemberRequest {

    private String groupId;
    private List<String> memberIds;
    private String count;

    public AddGroupMemberRequest(String groupId, List<String> memberIds, String count) {
        this.groupId = groupId;
        // Keeps the caller's list itself, so later changes the caller makes to it show up in this
        // request.
        this.memberIds = memberIds;
        this.count = count;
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
