/*
 * Holds one group member's record as plain strings: an id, a nickname, a display name and a
 * portrait location kept as a String. The no-argument constructor leaves every field null, so each
 * value arrives only through its setter.
 */
package com.valvatro.second.secondui.bean;

import android.net.Uri;

public class GroupMemberInfoRecordsBean {

    private String id;
    private String nickname;
    private String displayName;
    private String portraitUri;

    public GroupMemberInfoRecordsBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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
