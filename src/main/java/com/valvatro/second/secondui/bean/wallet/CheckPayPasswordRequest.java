/*
 * Carries a pay_password string fixed at construction; the class exposes no getter.
 */
package com.valvatro.second.secondui.bean.wallet;

public class CheckPayPasswordRequest {

    private String pay_password;

    public CheckPayPasswordRequest(String pay_password) {
        this.pay_password = pay_password;
    }
}
