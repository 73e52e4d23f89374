/*
 * Packs a phone number, an int type and a text region, all set only by the constructor.
 */
package com.valvatro.second.secondui.bean.wallet;

public class PhoneMsgCodeRequest {

    /**
     * type : 1
     * region : 86
     */

    private String phone;
    private int type;
    private String region;

    public PhoneMsgCodeRequest(String phone, int type, String region) {
        this.phone = phone;
        this.type = type;
        this.region = region;
    }
}
