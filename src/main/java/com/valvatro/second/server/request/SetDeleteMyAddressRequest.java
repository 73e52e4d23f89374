/*
 * Carries the id of one address to delete, stored as the given string.
 */
package com.valvatro.second.server.request;

public class SetDeleteMyAddressRequest {

    private String id;

    public SetDeleteMyAddressRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
