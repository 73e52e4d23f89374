package com.valvatro.second.secondui.http.bean.request;

/**
 * Sets the checked state for one shop, with the flag as an int and the shop id as a string.
 */
public class ShopcheckedRequest {

    /**
     * checked : 1
     * shop_id : 1
     */

    private int checked;
    private String shop_id;

    /**
     * checked is sent as a bare number, e.g. 1, and shop_id is sent quoted, e.g. "1".
     */
    public ShopcheckedRequest(int checked, String shop_id) {
        this.checked = checked;
        this.shop_id = shop_id;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
}
