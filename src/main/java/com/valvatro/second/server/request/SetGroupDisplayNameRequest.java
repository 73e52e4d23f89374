/*
 * Pairs a group id with a display name for that group, storing both strings unchanged.
 */
package com.valvatro.second.server.request;

public class SetGroupDisplayNameRequest {

    private String groupId;
    private String displayName;

    /**
     * The group id comes first, then the name; both are Strings, so a swapped call still compiles.
     */
    public SetGroupDisplayNameRequest(String groupId, String displayName) {
        this.groupId = groupId;
        this.displayName = displayName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
