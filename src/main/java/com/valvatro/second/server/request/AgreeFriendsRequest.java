/*
 * Carries the friend id of the invitation being accepted, set by the constructor or the setter.
 */
package com.valvatro.second.server.request;

public class AgreeFriendsRequest {

    private String friendId;

    public AgreeFriendsRequest(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }
}
