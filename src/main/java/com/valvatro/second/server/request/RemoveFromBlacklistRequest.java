/*
 * Carries one friend id for a blacklist-removal request; the constructor stores it unchanged, and
 * the setter may replace it later.
 */
package com.valvatro.second.server.request;

public class RemoveFromBlacklistRequest {

    private String friendId;

    public RemoveFromBlacklistRequest(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }
}
