/*
 * Carries an array of group ids for a group ban request; the array is stored as given.
 */
package com.valvatro.second.server.request;

public class GroupBanAddRequest {

    private String[] groupIds;

    public GroupBanAddRequest(String[] groupIds) {
        this.groupIds = groupIds;
    }

    public String[] getGroupIds() {
        return groupIds;
    }

    public void setGroupIds(String[] groupIds) {
        this.groupIds = groupIds;
    }
}
