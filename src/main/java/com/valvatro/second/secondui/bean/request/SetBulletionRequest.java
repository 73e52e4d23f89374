/*
 * Pairs bulletin text with a group id, both set by the only constructor.
 */
package com.valvatro.second.secondui.bean.request;

public class SetBulletionRequest {

    private String bulletin;
    private String groupId;

    /**
     * Text comes first and the group id second; both are strings, so a swap goes unnoticed by the
     * compiler.
     */
    public SetBulletionRequest(String bulletin, String groupId) {
        this.bulletin = bulletin;
        this.groupId = groupId;
    }

    public String getBulletin() {
        return bulletin;
    }

    public void setBulletin(String bulletin) {
        this.bulletin = bulletin;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
