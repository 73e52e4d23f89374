/*
 * Holds the region code and phone number for a send-code request; both are plain strings stored as
 * given, so no digits or lengths are checked.
 */
package com.valvatro.second.server.request;

public class SendCodeRequest {

    private String region;
    private String phone;

    /**
     * The country code comes first: FindPassActivity calls sendCode("86", phone).
     */
    public SendCodeRequest(String region, String phone) {
        this.region = region;
        this.phone = phone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
