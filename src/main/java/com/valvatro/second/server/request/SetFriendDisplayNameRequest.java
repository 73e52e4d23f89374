/*
 * Pairs a friend id with the display name to set for that friend, storing both strings as passed.
 */
package com.valvatro.second.server.request;

public class SetFriendDisplayNameRequest {

    private String friendId;
    private String displayName;

    /**
     * The id comes first, then the name; both are Strings, so a swapped call still compiles.
     */
    public SetFriendDisplayNameRequest(String friendId, String displayName) {
        this.friendId = friendId;
        this.displayName = displayName;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
