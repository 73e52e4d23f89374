/*
 * Wraps a single group id string passed to the constructor. No null or empty check is made.
 */
package com.valvatro.second.secondui.bean.request;

public class ReportExamineGroupRequest {

    private String groupId;

    public ReportExamineGroupRequest(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
