/*
 * Pairs a group id with a portrait address for that group.
 */
package com.valvatro.second.server.request;

import android.net.Uri;

public class SetGroupPortraitRequest {

    private String groupId;
    /**
     * Held as a String, not a Uri object, so a Uri must be turned into text before building the
     * request; no format is checked.
     */
    private String portraitUri;

    public SetGroupPortraitRequest(String groupId, String portraitUri) {
        this.groupId = groupId;
        this.portraitUri = portraitUri;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
