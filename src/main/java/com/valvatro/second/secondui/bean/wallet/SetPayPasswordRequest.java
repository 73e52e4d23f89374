/*
 * Pairs a type code with a new pay password, and both are set only by the constructor.
 */
package com.valvatro.second.secondui.bean.wallet;

public class SetPayPasswordRequest {

    /**
     * type : 1
     */

    private int type;
    private String new_password;

    public SetPayPasswordRequest(int type, String new_password) {
        this.type = type;
        this.new_password = new_password;
    }
}
