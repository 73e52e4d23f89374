/*
 * Carries a phone number, an int type and a code for one check; the only constructor takes all
 * three at once, and any of them can later be replaced through its setter.
 */
package com.valvatro.second.secondui.bean;

public class PhoneMsgCodeCheckRequest {

    private String phone;
    private int type;
    private String code;

    public PhoneMsgCodeCheckRequest(String phone, int type, String code) {
        this.phone = phone;
        this.type = type;
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
