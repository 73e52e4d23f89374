/*
 * Stores one friend's user id, name, display name and portrait URI string. The empty constructor
 * and setters suit field-by-field loading, while the four-argument constructor fills every field
 * at once, in that order.
 */
package com.valvatro.second.secondui.entity;

/**
 * 本地保存的好友: one row of the greenDAO table SECOND_USER_ENTITY, keyed by userId.
 */
public class SecondUserEntity {

    private String userId;
    private String name;
    /**
     * Held apart from name; this class does not choose which of the two to show, so callers pick
     * one and must handle either being null.
     */
    private String displayName;
    private String portraitUri;

    public SecondUserEntity() {
    }

    public SecondUserEntity(String userId, String name, String displayName, String portraitUri) {
        this.userId = userId;
        this.name = name;
        this.displayName = displayName;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
