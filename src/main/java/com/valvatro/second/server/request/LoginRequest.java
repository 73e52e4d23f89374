/*
 * Holds the phone, password and code for a sign-in request, set by the constructor. Each field
 * also has a getter and a setter.
 */
package com.valvatro.second.server.request;

public class LoginRequest {

    private String phone;
    private String password;
    /**
     * Any of the three may be null, because the class checks none of them.
     */
    private String code;

    public LoginRequest(String phone, String password, String code) {
        this.phone = phone;
        this.password = password;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
