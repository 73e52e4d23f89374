/*
 * Holds a group id and an optional code for a request to join a group. The code is always kept as
 * text.
 */
package com.valvatro.second.server.request;

public class JoinGroupRequest {

    private String groupId;
    private String code;

    /**
     * With this constructor the code stays null.
     */
    public JoinGroupRequest(String groupId) {
        this.groupId = groupId;
    }

    public JoinGroupRequest(String groupId, String code) {
        this.groupId = groupId;
        this.code = code;
    }

    public JoinGroupRequest(String groupId, int code) {
        this.groupId = groupId;
        // Stores the number as its decimal text, so 42 becomes "42".
        this.code = String.valueOf(code);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
