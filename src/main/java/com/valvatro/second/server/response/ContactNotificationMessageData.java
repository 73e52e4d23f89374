/*
 * Holds just the source user's nickname from a contact notification; it is null until
 * setSourceUserNickname is called.
 */
package com.valvatro.second.server.response;

public class ContactNotificationMessageData {

    private String sourceUserNickname;

    public String getSourceUserNickname() {
        return sourceUserNickname;
    }

    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }
}
