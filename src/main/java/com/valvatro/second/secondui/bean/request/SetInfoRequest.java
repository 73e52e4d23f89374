/*
 * Carries a nickname, an int sex and a portrait URI, all set by the constructor. The portrait URI
 * is held as a String, not an android.net.Uri, so a caller holding a Uri must convert it, for
 * instance with toString, before passing it in.
 */
package com.valvatro.second.secondui.bean.request;

import android.net.Uri;

public class SetInfoRequest {

    private String nickname;
    private int sex;
    private String portraitUri;

    public SetInfoRequest(String nickname, int sex, String portraitUri) {
        this.nickname = nickname;
        this.sex = sex;
        this.portraitUri = portraitUri;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
