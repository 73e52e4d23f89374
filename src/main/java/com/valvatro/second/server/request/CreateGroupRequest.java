/*
 * Holds the name and the member ids for a request to create a group. The list is kept by
 * reference, so later changes by the caller show here.
 */
package com.valvatro.second.server.request;

import java.util.List;

public class CreateGroupRequest {

    private String name;
    private List<String> memberIds;

    public CreateGroupRequest(String name, List<String> memberIds) {
        this.name = name;
        this.memberIds = memberIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<String> memberIds) {
        this.memberIds = memberIds;
    }
}
