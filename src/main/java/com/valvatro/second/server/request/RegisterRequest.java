/*
 * Holds the phone, password, region and code for a registration request, all set through the
 * constructor. Each field has a getter and a setter, and none of them is checked.
 */
package com.valvatro.second.server.request;

public class RegisterRequest {

    private String phone;
    private String password;
    /**
     * The region is kept apart from the phone number, as in CheckPhoneRequest, rather than written
     * into it.
     */
    private String region;
    private String code;

    public RegisterRequest(String phone, String password, String region, String code) {
        this.phone = phone;
        this.password = password;
        this.region = region;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
