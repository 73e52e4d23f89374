/*
 * Names the saved delivery address to delete by its id, sent as a string.
 */
package com.valvatro.second.secondui.http.bean.request;

public class My_DelGoodsAddress {
    /*
    * {
        "address_id":"16"
    }
    * */

    private String address_id;

    public My_DelGoodsAddress(String address_id) {
        this.address_id = address_id;
    }

}
