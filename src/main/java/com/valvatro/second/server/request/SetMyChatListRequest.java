/*
 * Carries a single int type selector; the value is stored as given, with no range check.
 */
package com.valvatro.second.server.request;

public class SetMyChatListRequest {

    private int type;

    public SetMyChatListRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
