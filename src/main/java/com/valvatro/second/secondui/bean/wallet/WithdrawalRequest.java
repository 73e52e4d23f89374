/*
 * Packs pay_password, a float money amount and a text card_id, all set only by the constructor and
 * with no getters.
 */
package com.valvatro.second.secondui.bean.wallet;

public class WithdrawalRequest {

    /**
     * money : 5
     * card_id : 1
     */

    private String pay_password;
    private float money;
    private String card_id;

    public WithdrawalRequest(String pay_password, float money, String card_id) {
        this.pay_password = pay_password;
        this.money = money;
        this.card_id = card_id;
    }
}
