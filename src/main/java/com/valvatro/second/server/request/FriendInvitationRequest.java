/*
 * Holds the id of the user being invited as a friend and the message sent with the invitation.
 * Neither value is checked here.
 */
package com.valvatro.second.server.request;

public class FriendInvitationRequest {

    private String friendId;
    private String message;

    public FriendInvitationRequest(String friendId, String message) {
        this.friendId = friendId;
        this.message = message;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
