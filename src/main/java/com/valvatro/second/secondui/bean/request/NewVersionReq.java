/*
 * Holds one type string, set only by the constructor, with no accessors.
 */
package com.valvatro.second.secondui.bean.request;

public class NewVersionReq {
    private String type;

    public NewVersionReq(String type) {
        this.type = type;
    }
}
