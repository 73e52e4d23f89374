/*
 * Pairs a group id with the new group name; both strings are kept as given, with no empty or
 * length check.
 */
package com.valvatro.second.server.request;

public class SetGroupNameRequest {

    private String groupId;
    private String name;

    /**
     * Argument order is id, then name.
     */
    public SetGroupNameRequest(String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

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
}
