/*
 * Carries an id_card value and a name, both set by the only constructor and changeable through
 * setters; with no no-argument constructor, callers must supply both values up front.
 */
package com.valvatro.second.secondui.bean.wallet;

public class VerifyUserInfoRequest {

    private String id_card;
    private String name;

    public VerifyUserInfoRequest(String id_card, String name) {
        this.id_card = id_card;
        this.name = name;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
