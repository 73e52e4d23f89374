/*
 * A plain mutable holder for one group: its id, name, portrait address, the viewer's role, the
 * creator's id and a type, all kept as strings.
 */
package com.valvatro.second.db;

/**
 * A group as the group detail screen holds it. role is "0" for the owner and "1" for a member.
 */
public class Groups {

    private String groupsId;
    private String name;
    private String portraitUri;
    /**
     * Stored as the text "0" or "1", so compare it with equals, not as a number.
     */
    private String role;
    private String creatorId;
    private String type;

    /**
     * Lets the fields be filled one at a time through the setters.
     */
    public Groups() {
    }

    /**
     * The argument order follows the field order. All six arguments are strings, so the compiler
     * cannot catch two that are swapped.
     */
    public Groups(String groupsId, String name, String portraitUri, String role, String creatorId, String type) {
        this.groupsId = groupsId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.role = role;
        this.creatorId = creatorId;
        this.type = type;
    }

    public String getGroupsId() {
        return groupsId;
    }

    public void setGroupsId(String groupsId) {
        this.groupsId = groupsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
