/*
 * Carries the one friend id for a request to add that user to the blacklist.
 */
package com.valvatro.second.server.request;

public class AddToBlackListRequest {

    private String friendId;

    public AddToBlackListRequest(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }
}
