/*
 * Bundles a type code with the new and old pay passwords, all fixed by the constructor and never
 * read back here.
 */
package com.valvatro.second.secondui.bean.wallet;

public class ModifyPayPasswordRequest {

    /**
     * type : 1
     */

    private int type;
    private String new_password;
    private String old_password;

    public ModifyPayPasswordRequest(int type, String new_password, String old_password) {
        this.type = type;
        this.new_password = new_password;
        this.old_password = old_password;
    }
}
