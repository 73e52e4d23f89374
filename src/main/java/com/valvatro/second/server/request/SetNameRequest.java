/*
 * Carries the nickname to set, stored as the given string with no empty or length check.
 */
package com.valvatro.second.server.request;

public class SetNameRequest {

    private String nickname;

    public SetNameRequest(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
