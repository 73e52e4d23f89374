/*
 * Carries an up_type and an item_id, both strings, set together by the only constructor; the
 * snake_case names carry into the getter and setter names.
 */
package com.valvatro.second.secondui.bean;

public class SingleUpdateInfoRequest {

    private String up_type;
    private String item_id;

    public SingleUpdateInfoRequest(String up_type, String item_id) {
        this.up_type = up_type;
        this.item_id = item_id;
    }

    public String getUp_type() {
        return up_type;
    }

    public void setUp_type(String up_type) {
        this.up_type = up_type;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }
}
