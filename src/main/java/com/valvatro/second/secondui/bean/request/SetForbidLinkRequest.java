/*
 * Pairs a group id with a forbid-link setting.
 */
package com.valvatro.second.secondui.bean.request;

public class SetForbidLinkRequest {

    private String groupId;
    /**
     * The setting is held as a string, not a boolean, so its accepted values are whatever the
     * caller passes.
     */
    private String isForbidLink;

    public SetForbidLinkRequest(String groupId, String isForbidLink) {
        this.groupId = groupId;
        this.isForbidLink = isForbidLink;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIsForbidLink() {
        return isForbidLink;
    }

    public void setIsForbidLink(String isForbidLink) {
        this.isForbidLink = isForbidLink;
    }
}
