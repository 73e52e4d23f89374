/*
 * Carries a single card string that is set only through the constructor and never read back here.
 */
package com.valvatro.second.secondui.bean.wallet;

public class CheckBankCardRequest {

    /**
     * card : 123456
     */

    private String card;

    public CheckBankCardRequest(String card) {
        this.card = card;
    }
}
