/*
 * Wraps one group id string supplied at construction. The setter can replace it later.
 */
package com.valvatro.second.secondui.bean.request;

public class FocusShopGroupRequest {

    private String groupId;

    public FocusShopGroupRequest(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
