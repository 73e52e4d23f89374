/*
 * Pairs a realname string with an id_number string, which the constructor sets in that order. The
 * class name starts with a lowercase letter, so every reference must spell it setAuthRequest.
 */
package com.valvatro.second.secondui.bean.request;

public class setAuthRequest {

    private String realname;
    private String id_number;

    public setAuthRequest(String realname, String id_number) {
        this.realname = realname;
        this.id_number = id_number;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }
}
