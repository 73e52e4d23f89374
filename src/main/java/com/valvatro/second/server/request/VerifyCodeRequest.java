/*
 * Holds the region code, phone number and received code for a code-verification request, storing
 * each string unchanged.
 */
package com.valvatro.second.server.request;

public class VerifyCodeRequest {

    private String region;
    private String phone;
    /**
     * Kept as a String, so leading zeros survive; for example "0425" stays four characters,
     * whereas an int would hold 425.
     */
    private String code;

    /**
     * The country code comes first: FindPassActivity calls verifyCode("86", phone, code).
     */
    public VerifyCodeRequest(String region, String phone, String code) {
        this.region = region;
        this.phone = phone;
        this.code = code;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
