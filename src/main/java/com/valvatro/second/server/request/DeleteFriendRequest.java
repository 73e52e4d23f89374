/*
 * Carries the friend id for a request to delete that friend.
 */
package com.valvatro.second.server.request;

public class DeleteFriendRequest {

    private String friendId;

    public DeleteFriendRequest(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }
}
