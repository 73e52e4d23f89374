/*
 * Pairs a group id with isSave. Because isSave is a String rather than a boolean, the caller
 * decides its exact text form.
 */
package com.valvatro.second.secondui.bean.request;

public class SaveGroupRequest {

    private String groupId;
    private String isSave;

    public SaveGroupRequest(String groupId, String isSave) {
        this.groupId = groupId;
        this.isSave = isSave;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIsSave() {
        return isSave;
    }

    public void setIsSave(String isSave) {
        this.isSave = isSave;
    }
}
